/*
 * Gives the font loading path a switch and a refusal. active reports blocking when the safe_fonts
 * module is enabled and also when it is not registered at all. block logs a warning for only the
 * first three refusals and then hands a new IOException to CrashGuard.sneaky.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.CrashGuard;
import com.zalsavik.master.Master;
import com.zalsavik.master.Module;
import com.zalsavik.master.Modules;

import java.io.IOException;

/**
 * Blocks TrueType font files ({@code .ttf}) from resource packs.
 *
 * <p>
 * On by default. If a pack genuinely needs its own font, turn this off in the
 * ZalsaVik menu.
 */
public final class SafeFonts extends Module {

    /** Counted so the warning is logged at most three times. */
    private static int blocked = 0;

    public SafeFonts() {
        super("safe_fonts", "Safe Fonts",
                "Blocks TrueType (.ttf) fonts from resource packs, which can be used to attack your PC. "
                        + "Turn off only for a pack you trust.",
                Category.UTILITY, true);
    }

    /** True when a TrueType font opened from a resource pack should be blocked. */
    public static boolean active() {
        Module m = Modules.get("safe_fonts");
        return m == null || m.enabled();
    }

    /** Called when a TrueType font is about to be opened. Throws an IOException. */
    public static void block() {
        // The post-increment compares the old count, so the warning is logged for counts 0, 1 and
        // 2, and after that the counter keeps climbing with no further logging.
        if (blocked++ < 3)
            Master.LOGGER.warn(
                    "Safe Fonts: a resource pack asked for a TrueType font and it was blocked "
                            + "(turn Safe Fonts off in the ZalsaVik menu if you trust the pack)");
        CrashGuard.sneaky(new IOException("Blocked by ZalsaVik Safe Fonts"));
    }
}
