// Stand-in for the game's MouseHandler: moves, buttons and the wheel go to the open screen; with no
// screen, moves turn the player, buttons press the attack and use keys and the wheel picks the
// hotbar slot.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.world.entity.player.Inventory;

public class MouseHandler {
    private final Minecraft minecraft;
    private double x, y;
    private int held;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    private MouseButtonEvent event(int button) { return new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0)); }

    /** The pointer moves to (nx, ny), in GUI pixels. */
    public void onMove(double nx, double ny) {
        double dx = nx - x, dy = ny - y;
        x = nx;
        y = ny;
        Screen s = minecraft.gui.screen();
        if (s != null) {
            if (held != 0) s.mouseDragged(event(held), dx, dy);
        } else if (minecraft.player != null) {
            minecraft.player.turn(dx, dy);
        }
    }

    /** A button (1 left, 2 middle, 3 right) goes down or up. */
    public void onButton(int button, boolean press) {
        Screen s = minecraft.gui.screen();
        held = press ? button : 0;
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        if (s != null) {
            if (press) s.mouseClicked(event(button), false);
            else s.mouseReleased(event(button));
            KeyMapping.set(key, false);
            return;
        }
        KeyMapping.set(key, press);
        if (press) KeyMapping.click(key);
    }

    /** One wheel step; positive is away from the player. */
    public void scroll(double amount) { onScroll(0L, 0, amount); }

    private void onScroll(long window, double xOffset, double yOffset) {
        Screen s = minecraft.gui.screen();
        if (s != null) {
            s.mouseScrolled(x, y, xOffset, yOffset);
        } else if (minecraft.player != null) {
            Inventory inv = minecraft.player.getInventory();
            inv.setSelectedSlot(Math.floorMod(inv.getSelectedSlot() - (int) Math.signum(yOffset), 9));
        }
    }

    public double xpos() { return x; }
    public double ypos() { return y; }
}
