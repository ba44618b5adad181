/*
 * Stores waypoints as numbered options x, y, z and d plus a count n, appends new ones through add,
 * and saves each change with Config.save. tick treats the add and clear toggles as one-shot
 * buttons, and on the tick the player becomes dead it saves the last living position. line finds
 * the nearest waypoint in the current dimension by horizontal distance and formats its number,
 * distance, a direction arrow and its coordinates.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;
import com.zalsavik.master.TextHud;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * HUD compass: the nearest of your saved waypoints, its distance and the
 * direction to walk. "Add waypoint" saves the current position, and one is also
 * added automatically on death.
 *
 * <p>
 * The waypoint list lives in the module settings.
 */
public final class Waypoints extends TextHud {

    /**
     * Eight arrows clockwise from straight ahead, one for each 45 degrees of relative bearing.
     */
    private static final String[] ARROWS = { "↑", "↗", "→", "↘", "↓", "↙", "←", "↖" };

    private boolean wasDead;
    /** The last position while alive, saved as a waypoint on death. */
    private double lastX, lastY, lastZ;
    private int lastDim;

    public Waypoints(int slot) {
        super("waypoints", "Waypoints",
                "Shows the nearest saved place with its distance and direction. Saves one where you die.",
                slot, Waypoints::line);
        toggle("add", "Add a waypoint here (turns itself off)", false);
        toggle("death", "Save a waypoint where I die", true);
        toggle("clear", "Delete all waypoints (turns itself off)", false);
    }

    private static int dim(Minecraft mc) {
        // 0 overworld, 1 nether, 2 end; any other dimension, or no level, counts as 0.
        return mc.level == null ? 0
                : mc.level.dimension() == net.minecraft.world.level.Level.NETHER ? 1
                        : mc.level.dimension() == net.minecraft.world.level.Level.END ? 2 : 0;
    }

    private int count() {
        return (int) opt("n");
    }

    private void add(String name, double x, double y, double z, int d) {
        int n = count();
        // A full list ignores new entries, including automatic death points.
        if (n >= 40)
            return; // at most 40 waypoints
        setOpt("x" + n, x);
        setOpt("y" + n, y);
        setOpt("z" + n, z);
        setOpt("d" + n, d);
        setOpt("n", n + 1);
        com.zalsavik.master.Config.save();
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc.player == null || mc.level == null) {
            wasDead = false;
            return;
        }

        // One-shots without menus: toggle the option on, act, then back off.
        if (flag("add")) {
            setOpt("add", 0);
            int before = count();
            add("WP", mc.player.getX(), mc.player.getY(), mc.player.getZ(), dim(mc));
            mc.player.sendSystemMessage(Component.literal(count() == before ? "No waypoint saved: the list is full (40)"
                    : "Waypoint " + count() + " saved here"));
        }
        if (flag("clear")) {
            setOpt("clear", 0);
            // Clearing only resets n, so the old numbered options stay and are overwritten by
            // later adds.
            setOpt("n", 0);
            com.zalsavik.master.Config.save();
        }

        // Track the position while alive; it is saved once when the player dies.
        boolean dead = mc.player.isDeadOrDying();
        if (!dead) {
            lastX = mc.player.getX();
            lastY = mc.player.getY();
            lastZ = mc.player.getZ();
            lastDim = dim(mc);
        } else if (!wasDead && enabled() && flag("death")) {
            add("Death", lastX, lastY, lastZ, lastDim);
        }
        wasDead = dead;
    }

    /** The nearest waypoint in the current dimension, as a compass line. */
    private static String line(Minecraft mc) {
        Module m = com.zalsavik.master.Modules.get("waypoints");
        if (m == null || mc.player == null)
            return "Waypoints: -";
        int n = (int) m.opt("n"), here = dim(mc), best = -1;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            if ((int) m.opt("d" + i) != here)
                continue;
            double dx = m.opt("x" + i) - mc.player.getX(), dz = m.opt("z" + i) - mc.player.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // The strict less-than keeps the lower-numbered waypoint when two are equally close.
            if (dist < bestD) {
                bestD = dist;
                best = i;
            }
        }
        if (best < 0)
            return n == 0 ? "Waypoints: none yet" : "Waypoints: none in this dimension";
        double dx = m.opt("x" + best) - mc.player.getX(), dz = m.opt("z" + best) - mc.player.getZ();
        // MC yaw: 0 = south, +90 = west of you.
        double yawTo = Math.toDegrees(Math.atan2(-dx, dz));
        // yawTo 170 with a player yaw of -170 gives 340, which becomes -20.
        double rel = ((yawTo - mc.player.getYRot()) % 360 + 540) % 360 - 180; // -180..180
        // rel -20 rounds to 0, the up arrow, and rel 100 rounds to 2, the right arrow; floorMod
        // maps both -4 and 4 to the down arrow.
        String arrow = ARROWS[Math.floorMod((int) Math.round(rel / 45.0), 8)];
        // The int casts truncate the distance and coordinates toward zero, and the waypoint number
        // is shown starting from 1.
        return "WP " + (best + 1) + ": " + (int) bestD + " m " + arrow + "  ("
                + (int) m.opt("x" + best) + ", " + (int) m.opt("y" + best) + ", " + (int) m.opt("z" + best) + ")";
    }
}
