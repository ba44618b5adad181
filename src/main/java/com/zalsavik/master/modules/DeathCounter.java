/*
 * Counts deaths by watching the player go from alive to dead between ticks; the session count is a
 * static field that lasts while the game runs, and the total is read from and written back to the
 * global options, and both are shown in the HUD text.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Config;
import com.zalsavik.master.GlobalOpts;
import com.zalsavik.master.TextHud;

import net.minecraft.client.Minecraft;

/**
 * Counts your deaths this session and in total (the total is kept in the global options).
 */
public final class DeathCounter extends TextHud {
    private static int session;
    private boolean wasDead;

    public DeathCounter(int slot) {
        super("deaths", "Death Counter", "How many times you died: this session and in total.", slot,
                mc -> "Deaths: " + session + " (total "
                        + Config.get().globals.getOrDefault("deathsTotal", 0.0).intValue() + ")");
    }

    @Override
    public void tick(Minecraft mc) {
        // With no player the flag is cleared, so a death that is still showing when the player
        // returns is counted as a new edge.
        if (mc.player == null) { wasDead = false; return; }
        boolean dead = mc.player.isDeadOrDying();
        // Only the alive-to-dead edge counts, so the many ticks spent dead add one death, not one
        // per tick.
        if (dead && !wasDead) {
            session++;
            GlobalOpts.set("deathsTotal",
                    Config.get().globals.getOrDefault("deathsTotal", 0.0).doubleValue() + 1);
        }
        wasDead = dead;
    }
}
