/*
 * While the module is enabled and the window is unfocused, each tick sets the frame-rate option to
 * the limit slider, saving the player's own value into the static saved on the first such tick.
 * Every other tick calls restore, which writes saved back and clears it, and only clears it when
 * nothing was saved. The stopping hook registered in the constructor runs the same restore when
 * the client shuts down.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.Minecraft;

/**
 * Caps the frame rate while the game window is in the background.
 *
 * <p>
 * The player's own limit is saved when the cap is applied and restored the
 * moment focus returns, when the module is turned off and when the game closes.
 *
 * <p>
 * Only {@code framerateLimit} is touched.
 */
public final class UnfocusedFps extends Module {

    /** The player's own max FPS value, while we are holding it capped. */
    private static Integer saved;

    public UnfocusedFps() {
        super("unfocused_fps", "Background FPS Limit",
                "Lowers the frame rate while the game is in the background to save power and heat.",
                Category.PERFORMANCE, true);
        slider("limit", "FPS in the background", 5, 60, 15, 5);
        // Put the player's own limit back when the game closes.
        ClientLifecycleEvents.CLIENT_STOPPING.register(mc -> restore(mc));
    }

    private static void restore(Minecraft mc) {
        if (saved != null && mc.options != null)
            mc.options.framerateLimit().set(saved);
        // saved is cleared even when options is missing, so a later unfocused tick saves the value
        // again.
        saved = null;
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc.options == null)
            return;
        boolean background = enabled() && !mc.isWindowActive();
        if (background) {
            int want = (int) opt("limit");
            if (saved == null)
                saved = mc.options.framerateLimit().get();
            // Writes only when the value differs, so a steady background state does not set the
            // option every tick.
            if (mc.options.framerateLimit().get() != want)
                mc.options.framerateLimit().set(want);
        } else {
            restore(mc);
        }
    }

}
