/*
 * Lets callers replace the shown time of day with the slider value while the module is on. ticks
 * keeps the day part of the real tick count and replaces only the time within that day. real reads
 * the overworld clock with the static real flag set, so active reports false during that read and
 * returns to normal afterwards, even if the read throws.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;
import com.zalsavik.master.Modules;

import net.minecraft.world.level.Level;

/**
 * Changes the time of day you SEE – on your own screen only; the server's time
 * is not changed.
 */
public final class TimeChanger extends Module {

    public TimeChanger() {
        super("time_changer", "Time Changer",
                "Sets the time of day you see (0 sunrise, 6000 noon, 12000 sunset, 18000 midnight). "
                        + "Only your screen changes, not the server.",
                Category.VISUAL, false);
        slider("time", "Time of day", 0, 24000, 6000, 500); // 6000 = noon
    }

    /**
     * Maps the real ticks to the shown ones. If active, the day stays the same and
     * only the time of day is replaced by the setting.
     */
    public static long ticks(long real) {
        Module m = Modules.get("time_changer");
        if (m == null || !m.enabled())
            return real;
        // floorDiv rounds down even for negative counts; real 50000 gives day 48000, and with the
        // 6000 default the result is 54000.
        long day = Math.floorDiv(real, 24000L) * 24000L; // start of the current day
        return day + (long) m.opt("time"); // plus the chosen time of day
    }

    private static boolean readingReal;

    /** The real time of the level, read while the changer is bypassed. */
    public static long real(Level level) {
        readingReal = true;
        try {
            return level.getOverworldClockTime();
        } finally {
            readingReal = false;
        }
    }

    /** On when the time should be replaced. Off while the real time is read. */
    public static boolean active() {
        if (readingReal)
            return false;
        Module m = Modules.get("time_changer");
        return m != null && m.enabled();
    }
}
