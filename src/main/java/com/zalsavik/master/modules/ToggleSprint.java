/*
 * Each tick holds keySprint down while the module is on, a player exists, no screen is open and
 * forward is held. forcing makes the release happen once and only after the module itself pressed
 * the key, so while the module is idle the sprint key is left to the player.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;

import net.minecraft.client.Minecraft;

/**
 * Sprints automatically while you move forward, by pressing vanilla's own
 * sprint key.
 */
public final class ToggleSprint extends Module {

    /** Whether the module holds the key. */
    private boolean forcing;

    public ToggleSprint() {
        super("toggle_sprint", "Toggle Sprint", "Sprint automatically while you walk forward.", Category.UTILITY, false);
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc == null || mc.options == null)
            return;

        // Only in the world with no screen open, while forward is held.
        boolean active = enabled() && mc.player != null && mc.gui.screen() == null && mc.options.keyUp.isDown();
        if (active) {
            mc.options.keySprint.setDown(true);
            forcing = true;
        } else if (forcing) {
            // Release the key the module was holding.
            mc.options.keySprint.setDown(false);
            forcing = false;
        }
    }
}
