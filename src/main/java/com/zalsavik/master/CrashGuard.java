/*
 * Catches a client crash when the better_crashes module is on. It rate-limits recoveries, saves a
 * crash report, leaves the world and opens a recovery screen. It returns false whenever the normal
 * crash path should take over instead. A separately armed flag makes beforeTick() throw a test
 * crash so this path can be exercised.
 */
package com.zalsavik.master;

import com.zalsavik.master.gui.RecoveredScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;

import net.minecraft.CrashReport;
import net.minecraft.ReportType;
import net.minecraft.ReportedException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

/**
 * Better Crashes. Two jobs: a test crash for the setting button, and catching
 * the crash itself.
 *
 * A caught crash is logged, saved as a report, the world is left and a
 * recovery screen is shown. More than three crashes within 15 seconds are
 * treated as a crash spiral and left to crash normally.
 */
public final class CrashGuard {

    public static final String MODULE = "better_crashes";
    /**
     * Millisecond timestamps of recent recoveries, oldest first. Entries older than 15 seconds are
     * trimmed on each handle() call.
     */
    private static final ArrayDeque<Long> RECENT = new ArrayDeque<>();
    private static boolean testPending;
    private static int recovered;

    private CrashGuard() {}

    /** Arms a test crash, thrown by the next beforeTick() call. */
    public static void requestTest() { testPending = true; }

    /** Number of crashes recovered so far. */
    public static int recovered() { return recovered; }

    /**
     * Throws the armed test crash, so the recovery path gets exercised by the
     * test button.
     */
    public static void beforeTick() {
        if (testPending) {
            testPending = false;
            throw new IllegalStateException("ZalsaVik BetterCrashes test: this crash is on purpose, nothing is wrong");
        }
    }

    /** Returns true if the crash was caught. */
    public static boolean handle(Minecraft mc, Throwable t) {
        var m = Modules.get(MODULE);
        if (m == null || !m.enabled()) return false;

        long now = System.currentTimeMillis();
        while (!RECENT.isEmpty() && now - RECENT.peekFirst() > 15_000) RECENT.pollFirst();
        if (RECENT.size() >= 3) return false; // crash spiral: let it die normally
        RECENT.addLast(now);

        Master.LOGGER.error("BetterCrashes caught a crash and kept the game running", t);
        // The path is null if saving failed, and it is still handed to the recovery screen.
        Path report = save(mc, t);
        recovered++;

        // Leave the possibly broken world before showing the recovery screen.
        try { if (mc.level != null) mc.disconnect(new TitleScreen(), false); }
        catch (Throwable leaveFailed) {
            Master.LOGGER.warn("Leaving the world after a crash failed", leaveFailed);
        }
        // If the recovery screen itself can't be opened, false hands the crash back to the normal
        // handling.
        try { mc.gui.setScreen(new RecoveredScreen(t, report)); }
        catch (Throwable screenFailed) {
            return false; // nothing left to catch here, let the crash screen take it
        }
        return true;
    }

    private static Path save(Minecraft mc, Throwable t) {
        try {
            // Reuses the report already attached to a ReportedException; otherwise builds one
            // around the throwable.
            CrashReport r = (t instanceof ReportedException re)
                    ? re.getReport()
                    : CrashReport.forThrowable(t, "Recovered by ZalsaVik BetterCrashes");
            Path dir = mc.gameDirectory.toPath().resolve("crash-reports");
            Files.createDirectories(dir);
            Path f = dir.resolve("crash-" + LocalDateTime.now()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss")) + "-recovered.txt");
            r.saveToFile(f, ReportType.CRASH);
            return f;
        } catch (Throwable e) {
            Master.LOGGER.warn("Could not save the crash report", e);
            return null;
        }
    }

    // Rethrows any Throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    public static <E extends Throwable> void sneaky(Throwable t) throws E { throw (E) t; }
}
