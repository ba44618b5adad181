/*
 * Tints the top and bottom screen edges with a pulsing red gradient while health is above zero but
 * at or below the threshold, and can beep with a rate limit.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Pulses the screen edges red when your health is low. */
public final class LowHealth extends Module {
    private long lastBeep;

    public LowHealth() {
        super("low_health", "Low Health Warning", "Pulses the screen edges red when you are almost dead.",
                Category.VISUAL, false);
        slider("threshold", "Warn at (hearts x2)", 2, 12, 6, 1);
        toggle("sound", "Warning sound", true);
    }

    @Override
    public void overlay(GuiGraphicsExtractor g, Minecraft mc) {
        if (mc.player == null) return;
        float hp = mc.player.getHealth();
        // Health is in half-hearts, so the default 6 warns at three hearts or fewer; zero (dead)
        // shows nothing.
        if (hp <= 0 || hp > opt("threshold")) return;

        // Pulse runs 0.1 to 1.0, giving alpha 11 to 112, with a period of about 1.13 seconds.
        double pulse = 0.55 + 0.45 * Math.sin(System.currentTimeMillis() / 180.0);
        int a = (int) (112 * pulse);
        int w = g.guiWidth();
        int h = g.guiHeight();
        // Band is a fifth of the height, never under 24 pixels.
        int band = Math.max(24, h / 5);
        g.fillGradient(0, 0, w, band, (a << 24) | 0x00FF0000, 0x00FF0000);
        g.fillGradient(0, h - band, w, h, 0x00FF0000, (a << 24) | 0x00FF0000);

        // Beeps at most once per 1.5 seconds while the overlay keeps drawing.
        if (flag("sound") && System.currentTimeMillis() - lastBeep > 1500) {
            lastBeep = System.currentTimeMillis();
            Hypixel.beep(mc, 0.6f);
        }
    }
}
