/*
 * Shows horizontal speed, recomputed each tick from the X/Z distance moved since the previous tick
 * and drawn as a one-decimal text line sized to fit. With no player, the previous position becomes
 * NaN and the speed drops to 0, so the first tick back only records a position.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.TextHud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Shows your speed in blocks per second. */
public final class Speed extends TextHud {

    private double lastX = Double.NaN, lastZ = Double.NaN;
    private double bps;

    public Speed() {
        super("speed", "Speed", "Your speed in blocks per second.", 7, null);
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc.player == null) {
            lastX = Double.NaN;
            bps = 0;
            return;
        }
        double x = mc.player.getX(), z = mc.player.getZ();
        // Moving 0.28 blocks in one tick, for example, shows 5.6 b/s.
        if (!Double.isNaN(lastX)) {
            // 20 ticks per second, so a block per tick is 20 b/s.
            bps = Math.sqrt((x - lastX) * (x - lastX) + (z - lastZ) * (z - lastZ)) * 20.0;
        }
        lastX = x;
        lastZ = z;
    }

    @Override
    protected int contentWidth(Minecraft mc, Font font) {
        return Math.max(20, font.width(text()));
    }

    private String text() {
        return String.format("Speed: %.1f b/s", bps);
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, int color) {
        g.text(font, text(), 0, 0, color, true);
    }
}
