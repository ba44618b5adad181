/*
 * Draws a keyboard-and-mouse HUD: W on top, A S D below, a full-width space bar, then left and
 * right mouse buttons, each lit while the bound key is held. Sizes come from KEY (key side) and GAP,
 * giving a 64 by 78 pixel block, and the mouse buttons can show click rates from Cps.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Cps;
import com.zalsavik.master.HudModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Movement keys and mouse buttons with CPS readouts. */
public final class Keystrokes extends HudModule {
    private static final int KEY = 20;
    private static final int GAP = 2;

    public Keystrokes() {
        super("keystrokes", "Keystrokes", "Shows WASD, space and your mouse buttons while you press them.", 0);
        toggle("cps", "Show CPS on mouse buttons", true);
    }

    @Override
    public int[] defaultPos(int sw, int sh) {
        // Centres the 64-pixel block and shifts it 90 left, 86 above the bottom; e.g. width 854
        // gives x = 427 - 32 - 90 = 305.
        return new int[] {sw / 2 - (3 * KEY + 2 * GAP) / 2 - 90, sh - (3 * KEY + 2 * GAP) - 6 - 16};
    }

    @Override
    protected int contentWidth(Minecraft mc, Font font) {
        return 3 * KEY + 2 * GAP;
    }

    @Override
    protected int contentHeight(Minecraft mc, Font font) {
        return 3 * KEY + 2 * GAP + 12 + GAP;
    }

    private void key(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h,
                     String label, boolean down, int color) {
        // Pressed keys get a bright fill with black text; three fills leave the four corner pixels
        // empty for a rounded look.
        int bg = down ? 0xD0FFFFFF : 0x90000000;
        g.fill(x + 1, y, x + w - 1, y + h, bg);
        g.fill(x, y + 1, x + 1, y + h - 1, bg);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, bg);
        int tc = down ? 0xFF000000 : color;
        // Label is centred assuming an 8-pixel glyph height.
        g.text(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2, tc, false);
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, int color) {
        Options o = mc.options;
        int step = KEY + GAP;
        // Row 1: W.
        key(g, font, step, 0, KEY, KEY, "W", o.keyUp.isDown(), color);
        // Row 2: A S D.
        key(g, font, 0, step, KEY, KEY, "A", o.keyLeft.isDown(), color);
        key(g, font, step, step, KEY, KEY, "S", o.keyDown.isDown(), color);
        key(g, font, step * 2, step, KEY, KEY, "D", o.keyRight.isDown(), color);
        // Row 3: space bar (over the whole width).
        key(g, font, 0, step * 2, 3 * KEY + 2 * GAP, 12, "-----", o.keyJump.isDown(), color);
        // Row 4: mouse buttons.
        int my = step * 2 + 12 + GAP;
        // Two buttons plus one gap fill the row: (64 - 2) / 2 = 31, and 31 + 2 + 31 = 64.
        int mw = (3 * KEY + 2 * GAP - GAP) / 2;
        boolean cps = flag("cps");
        key(g, font, 0, my, mw, KEY, cps ? "L " + Cps.left() : "LMB", o.keyAttack.isDown(), color);
        key(g, font, mw + GAP, my, mw, KEY, cps ? "R " + Cps.right() : "RMB", o.keyUse.isDown(), color);
    }
}
