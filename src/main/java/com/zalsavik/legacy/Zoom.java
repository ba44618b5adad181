/*
 * Drives a hold-to-zoom effect whose state is the static factor. multiplier eases factor toward
 * strength while the zoom key is held and back toward 1 otherwise. The renderer calls multiplier
 * to scale the FOV, sens derives a mouse slowdown from the same factor, and scroll adjusts
 * strength while zooming. All options are read from the Mod registered as zoom.
 */
package com.zalsavik.legacy;

import net.minecraft.class_310;

public final class Zoom extends Mod {

    private static float factor = 1f;
    private static long last = System.nanoTime();

    public Zoom() {
        super("zoom", "Zoom",
                "Hold C to zoom in smoothly, release to zoom back out. Mouse wheel changes how close.",
                Cat.UTILITY, true);
        slider("strength", "Zoom strength (lower = closer)", 0.05, 0.8, 0.25, 0.05);
        slider("speed", "Zoom speed", 6.0, 30.0, 14.0, 1.0);
        toggle("scroll", "Mouse wheel changes the zoom", true);
        toggle("sens", "Slower mouse while zoomed", true);
    }

    private static Mod self() {
        return Mods.get("zoom");
    }

    private static boolean held(Mod m, class_310 mc) {
        return m != null && m.enabled() && mc.field_1724 != null && mc.field_1755 == null
                && Keys.down(mc, "zoom", org.lwjgl.glfw.GLFW.GLFW_KEY_C);
    }

    // The factor chases its target with a frame-rate independent lag.
    public static float multiplier() {
        long now = System.nanoTime();
        // dt is the time since the previous call from any caller, capped at 0.1 s so a long pause
        // cannot jump straight to the target.
        float dt = Math.min(0.1f, (now - last) / 1_000_000_000f);
        last = now;

        Mod m = self();
        float target = held(m, class_310.method_1551()) ? (float) m.opt("strength") : 1f;
        float speed = m == null ? 14f : (float) m.opt("speed");

        // Covers 1 - e^(-dt*speed) of the remaining gap each call. At speed 14 and 60 calls a
        // second that is about 21%, so the first step from 1 toward 0.25 lands near 0.84.
        factor += (target - factor) * (1f - (float) Math.exp(-dt * speed));
        // Snapping lets factor settle at exactly the target, so callers see exactly 1f once zoom
        // has fully released.
        if (Math.abs(target - factor) < 0.001f) {
            factor = target;
        }
        return factor;
    }

    // Mouse sensitivity multiplier while zoomed in.
    public static float sens() {
        Mod m = self();
        if (m == null || !m.flag("sens") || factor >= 0.999f) return 1f;
        // Linear from 0.3 at factor 0 to 1 at factor 1, so a factor of 0.25 gives 0.475.
        return 0.3f + 0.7f * factor;
    }

    // Each notch steps the strength by a fixed amount.
    public static boolean scroll(double dy) {
        Mod m = self();
        if (m == null || dy == 0 || !m.flag("scroll")) return false;
        if (!held(m, class_310.method_1551())) return false;
        // Each notch of positive dy lowers strength by 0.04, zooming closer, clamped to 0.05..0.8;
        // 0.25 becomes 0.21. Only the sign of dy matters.
        m.setOpt("strength", Math.max(0.05,
                Math.min(0.8, (double) m.opt("strength") - Math.signum(dy) * 0.04)));
        return true;
    }
}
