/*
 * The module's only per-tick work is the one-shot test. While enabled with "test" on, it clears
 * the option and saves the config, and only then asks CrashGuard for the test crash.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Config;
import com.zalsavik.master.CrashGuard;

import net.minecraft.client.Minecraft;

/**
 * BetterCrashes: a crash shows a screen and returns you to the main menu instead of
 * closing the game.
 *
 * "test" is a one-shot request: the moment it is seen on, it is written off in the
 * config and CrashGuard is asked for a test crash.
 */
public final class BetterCrashes extends com.zalsavik.master.Module {
    public BetterCrashes() {
        super("better_crashes", "BetterCrashes", "A crash shows a screen and returns you to the main menu instead of closing the game.",
                Category.UTILITY, true);
        toggle("test", "Simulate a crash (turns itself off)", false);
    }

    @Override
    public void tick(Minecraft mc) {
        if (enabled() && flag("test")) {
            // Clearing and saving before the request keeps the test from firing again on the next
            // tick or after a restart.
            setOpt("test", 0.0);
            Config.save();
            CrashGuard.requestTest();
        }
    }
}
