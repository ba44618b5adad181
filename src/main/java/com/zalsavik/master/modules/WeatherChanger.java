/*
 * Turns the mode slider into the rain and thunder levels to display: mode 0 gives 0 for both, mode
 * 1 sets only rain to 1, and mode 2 sets both to 1. Either method returns null, meaning keep the
 * real value, when the module is missing or off, or when the level is not a ClientLevel.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;

/**
 * Shows clear weather, rain or a storm on your own screen only. The server's
 * weather is not changed.
 */
public final class WeatherChanger extends Module {

    public WeatherChanger() {
        super("weather", "Weather Changer", "Always clear, rain or storm on your screen only. Does not change the server's weather.",
                Category.VISUAL, false);
        slider("mode", "Weather (0 clear, 1 rain, 2 storm)", 0, 2, 0, 1); // derült/eső/vihar
    }

    /**
     * The rain level to show for a client level while the module is on, or
     * {@code null} to keep the real weather.
     */
    public static Float rain(Object level) {
        Module m = com.zalsavik.master.Modules.get("weather");
        if (m == null || !m.enabled() || !(level instanceof net.minecraft.client.multiplayer.ClientLevel))
            return null;
        return m.opt("mode") >= 1 ? 1.0f : 0.0f;
    }

    /** Like {@link #rain(Object)}, for thunder (mode 2 is the storm). */
    public static Float thunder(Object level) {
        Module m = com.zalsavik.master.Modules.get("weather");
        if (m == null || !m.enabled() || !(level instanceof net.minecraft.client.multiplayer.ClientLevel))
            return null;
        return m.opt("mode") >= 2 ? 1.0f : 0.0f;
    }

}
