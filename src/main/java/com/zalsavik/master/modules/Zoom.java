/*
 * Holding the zoom key moves a shared static factor toward the "strength" option; otherwise it
 * moves toward 1. The key only counts with the module enabled, a player present and no screen
 * open. multiplier() advances this animation by the wall-clock time since its previous call, so
 * each call is one animation step. sens() reads the same factor to slow mouse look, and scroll()
 * changes strength while the key is held.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Master;
import com.zalsavik.master.Module;
import com.zalsavik.master.Modules;

import net.minecraft.client.Minecraft;

/** Hold a key to zoom in smoothly, scroll to zoom further. */
public final class Zoom extends Module {
    private static float factor = 1f;       // 1 = normal fov, smaller = closer
    private static long last = System.nanoTime();
    public Zoom() {
        super("zoom", "Zoom", "Hold C to zoom in smoothly, release to zoom back out. Mouse wheel changes how close.", Module.Category.UTILITY, true);
        slider("strength", "Zoom strength (lower = closer)", 0.05, 0.8, 0.25, 0.05);
        slider("speed", "Zoom speed", 6, 30, 14, 1);
        toggle("scroll", "Mouse wheel changes the zoom while held", true);
        toggle("sens", "Slower mouse while zoomed", true);
    }
    private static Module self() { return Modules.get("zoom"); }
    private static boolean held(Module m, Minecraft mc) {
        return m != null && m.enabled() && mc.player != null && mc.gui.screen() == null
                && Master.zoomKey != null && Master.zoomKey.isDown();
    }
    /** Current multiplier applied to the field of view (smoothly animated). */
    public static float multiplier() {
        long now = System.nanoTime();
        // The step is capped at 0.1 s, so a long gap between calls cannot jump straight to the
        // target.
        float dt = Math.min(0.1f, (now - last) / 1e9f);
        last = now;
        Module m = self(); Minecraft mc = Minecraft.getInstance();
        float target = held(m, mc) ? (float) m.opt("strength") : 1f;
        float speed = m == null ? 14f : (float) m.opt("speed");
        // This is exponential smoothing. With speed 14 and dt 0.05, the factor covers about half
        // the remaining distance, so going from 1 toward 0.25 lands near 0.62.
        factor += (target - factor) * (1f - (float) Math.exp(-dt * speed));
        // Snaps to the target so the factor settles exactly, and sens() can see 1 again.
        if (Math.abs(target - factor) < 0.001f) factor = target;
        return factor;
    }
    /** Multiplier applied to the mouse-look sensitivity. */
    public static float sens() {
        Module m = self();
        if (m == null || !m.flag("sens") || factor >= 0.999f) return 1f;
        // Sensitivity scales linearly with the zoom, so a factor of 0.25 gives 0.475.
        return 0.3f + 0.7f * factor;
    }
    /** Mouse-wheel zooming while held. Returns true if it consumed the scroll. */
    public static boolean scroll(double dy) {
        Module m = self();
        if (m == null || dy == 0 || !m.flag("scroll") || !held(m, Minecraft.getInstance())) return false;
        // Scrolling up (dy > 0) lowers strength by 0.04, zooming closer. The result is clamped to
        // the slider's 0.05–0.8 range.
        double v = m.opt("strength") - Math.signum(dy) * 0.04;
        m.setOpt("strength", Math.max(0.05, Math.min(0.8, v)));
        return true;
    }
}
