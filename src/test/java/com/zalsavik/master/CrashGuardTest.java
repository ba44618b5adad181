package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zalsavik.master.gui.RecoveredScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;

/** BetterCrashes: a crash in the client loop is caught, saved and shown on the recovery screen. */
class CrashGuardTest {

    /** Switches "Simulate a crash" on; the tick arms the crash and the next one throws it. */
    static void simulateCrash() {
        module("better_crashes").setOpt("test", 1);
        run("tick 2");
    }

    @Test
    void aSimulatedCrashIsRecoveredUntilItSpirals() throws Exception {
        start();
        run("join");
        // Armed while on, then switched off: the crash reaches the game.
        enable("better_crashes", true);
        module("better_crashes").setOpt("test", 1);
        run("tick");
        enable("better_crashes", false);
        assertThrows(IllegalStateException.class, () -> run("tick"));
        assertFalse(module("better_crashes").flag("test"));

        enable("better_crashes", true);
        simulateCrash();
        List<Path> reports;
        try (Stream<Path> s = Files.list(dir.resolve("crash-reports"))) { reports = s.toList(); }
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).getFileName().toString().matches("crash-\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d-recovered\\.txt"),
                reports::toString);
        assertTrue(Files.readString(reports.get(0)).contains("this crash is on purpose"));
        assertNull(mc.level);
        assertNull(mc.player);
        assertInstanceOf(RecoveredScreen.class, mc.gui.screen());
        assertTrue(texts().contains("Report: " + reports.get(0).getFileName()));

        run("click 1 232 246"); // Copy the error
        String clip = mc.keyboardHandler.getClipboard();
        assertTrue(clip.startsWith("java.lang.IllegalStateException: ZalsaVik BetterCrashes test"), clip);
        assertTrue(clip.contains("com.zalsavik.master.CrashGuard.beforeTick("), clip);
        run("click 1 232 218"); // Back to the main menu
        assertInstanceOf(TitleScreen.class, mc.gui.screen());

        run("join");
        simulateCrash();
        simulateCrash();
        assertInstanceOf(RecoveredScreen.class, mc.gui.screen());
        // A fourth crash within 15 seconds is a spiral: the game gets it.
        module("better_crashes").setOpt("test", 1);
        assertThrows(IllegalStateException.class, () -> run("tick 2"));

        run("click 1 408 218"); // Quit the game
        assertFalse(mc.isRunning());
    }
}
