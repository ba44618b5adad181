// Stand-in for the game's KeyboardHandler: keys go to the open screen, or else press key
// mappings; it also holds the clipboard.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void setClipboard(String s) { clipboard = s; }

    public String getClipboard() { return clipboard; }

    /** A keyboard key (SDL scancode) goes down or up. */
    public void keyPress(int key, boolean press) {
        InputConstants.setHeld(key, press);
        InputConstants.Key k = InputConstants.Type.KEYBOARD.getOrCreate(key);
        Screen s = minecraft.gui.screen();
        if (press && s != null) {
            s.keyPressed(new KeyEvent(key));
            return;
        }
        KeyMapping.set(k, press);
        if (press) KeyMapping.click(k);
    }

    public void charTyped(int codepoint) {
        Screen s = minecraft.gui.screen();
        if (s != null) s.charTyped(new CharacterEvent(codepoint));
    }
}
