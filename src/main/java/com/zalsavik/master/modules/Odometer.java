/*
 * Adds up horizontal distance into a static total that the HUD line shows in whole metres, adding
 * each tick's straight-line X/Z step from the previous position. Without a player, lastX becomes
 * NaN, so the first tick back only records a position.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.TextHud;

import net.minecraft.client.Minecraft;

/** Counts how far you have walked this session. */
public final class Odometer extends TextHud {

    private static double total = 0;
    private static double lastX = Double.NaN, lastZ = Double.NaN;

    public Odometer() {
        super("distance", "Distance Traveled", "How far you have walked this session.", 20,
                mc -> String.format("Walked: %.0f m", total));
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc.player == null) {
            lastX = Double.NaN;
            return;
        }
        double x = mc.player.getX(), z = mc.player.getZ();
        if (!Double.isNaN(lastX)) {
            // A step from (0,0) to (3,4) adds 5 metres, and any single step of 20 or more adds
            // nothing.
            double d = Math.sqrt((x - lastX) * (x - lastX) + (z - lastZ) * (z - lastZ));
            // Ignore teleports so a long-distance jump does not count as walking.
            if (d < 20)
                total += d;
        }
        lastX = x;
        lastZ = z;
    }
}
