/*
 * Reads named doubles from the shared Config.globals map, falling back to a per-key default when a
 * key is unset. Boolean options are stored as numbers and count as on at 0.5 or more.
 */
package com.zalsavik.master;

/**
 * Settings that apply to EVERY module (not just one). Kept in Config.globals so
 * they persist and survive restarts.
 */
public final class GlobalOpts {

    private GlobalOpts() {}

    /**
     * Goes through Config.get() on every call, so values follow the currently loaded config.
     */
    private static double get(String key, double def) {
        Double v = Config.get().globals.get(key);
        return v == null ? def : v;
    }

    /**
     * Each set writes the whole config file immediately.
     */
    public static void set(String key, double value) {
        Config.get().globals.put(key, value);
        Config.save();
    }

    /** Global HUD scale multiplier applied on top of each module's own scale. */
    public static double hudScale() { return get("hudScale", 1.0); }

    /** Whether HUD text has a drop shadow. */
    public static boolean shadow() { return get("shadow", 1.0) >= 0.5; }

    /** Whether the menu plays sounds. */
    public static boolean menuSounds() { return get("menuSounds", 1.0) >= 0.5; }

    /** Whether the menu is animated. */
    public static boolean menuAnim() { return get("menuAnim", 1.0) >= 0.5; }

    /** Glass effect strength. */
    public static double glass() { return get("glass", 0.7); }

    /** Safe mode flag. */
    public static boolean safeMode() { return get("safe", 0.0) >= 0.5; }
}
