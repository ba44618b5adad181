// Stand-in for the game's HUD switch (F1 hides it).
package net.minecraft.client.gui;

public class Hud {
    private boolean hidden;

    public boolean isHidden() { return hidden; }

    public void toggle() { hidden = !hidden; }
}
