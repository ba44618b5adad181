/*
 * Checks the modules that force game options, debug entries, the clock, the weather, the window
 * title, font loading and reconnects, each by switching the module and reading the value back from
 * the client. The OPTS table drives the option forcers: column 2 holds the user's value, column 3
 * the forced one, and setAll and assertAll walk every row. Test order matters, because the
 * option-forcer test stops and destroys the client and so carries the highest order to run after
 * all the others.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.function.Function;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntryStatus;
import net.minecraft.client.gui.font.providers.TrueTypeGlyphProviderDefinition;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundSource;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The game-setting forcers and the client-side world, window, font and reconnect modules. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsWorldTest {

    /** Option module id, its option, the user's value, the value the module forces. */
    private static final Object[][] OPTS = {
            {"no_narrator", (Function<Options, OptionInstance<?>>) Options::narrator, NarratorStatus.ALL, NarratorStatus.OFF},
            {"no_realms_notif", (Function<Options, OptionInstance<?>>) Options::realmsNotifications, true, false},
            {"fullbright", (Function<Options, OptionInstance<?>>) Options::gamma, 0.4, 15.0},
            {"particles", (Function<Options, OptionInstance<?>>) Options::particles, ParticleStatus.ALL, ParticleStatus.MINIMAL},
            {"clouds", (Function<Options, OptionInstance<?>>) Options::cloudStatus, CloudStatus.FANCY, CloudStatus.OFF},
            {"shadows", (Function<Options, OptionInstance<?>>) Options::entityShadows, true, false},
            {"low_render", (Function<Options, OptionInstance<?>>) Options::renderDistance, 4, 8},
            {"low_sim", (Function<Options, OptionInstance<?>>) Options::simulationDistance, 12, 5},
            {"no_vsync", (Function<Options, OptionInstance<?>>) Options::enableVsync, true, false},
            {"no_blend", (Function<Options, OptionInstance<?>>) Options::biomeBlendRadius, 3, 0},
            {"no_ao", (Function<Options, OptionInstance<?>>) Options::ambientOcclusion, true, false},
            {"no_menu_blur", (Function<Options, OptionInstance<?>>) Options::menuBackgroundBlurriness, 5, 0},
            {"no_screen_fx", (Function<Options, OptionInstance<?>>) Options::screenEffectScale, 0.6, 0.0},
            {"no_dyn_fov", (Function<Options, OptionInstance<?>>) Options::fovEffectScale, 0.7, 0.0},
            {"no_hurt_tilt", (Function<Options, OptionInstance<?>>) Options::damageTiltStrength, 0.8, 0.0},
            {"no_lightning", (Function<Options, OptionInstance<?>>) Options::hideLightningFlash, false, true},
            {"no_autojump", (Function<Options, OptionInstance<?>>) Options::autoJump, true, false},
    };

    /**
     * The table stores getters with a wildcard type; casting to Object lets set and get accept any
     * row's value.
     */
    @SuppressWarnings("unchecked")
    private static OptionInstance<Object> option(Object[] row) {
        // Each call reads the live OptionInstance from the client's options, so it sees whatever
        // the modules last wrote.
        return ((Function<Options, OptionInstance<Object>>) row[1]).apply(mc.options);
    }

    private static void setAll(boolean on) {
        for (Object[] row : OPTS) enable((String) row[0], on);
        // One tick after all the switches lets the modules apply their values before anything is
        // read.
        run("tick");
    }

    private static void assertAll(int column) {
        // The row's module id is the failure message, so a mismatch names the module that failed.
        for (Object[] row : OPTS) assertEquals(row[column], option(row).get(), (String) row[0]);
    }

    /** Ends the client as the console's quit does, so it runs last. */
    @Test
    @Order(Integer.MAX_VALUE)
    void optionModulesForceTheirValueAndGiveTheUsersBackWhenOffAndWhenTheClientStops() {
        run("join");
        // The count must equal the 17 rows in OPTS, so a new forcer module needs a new row here.
        assertEquals(17, Modules.ALL.stream().filter(m -> m instanceof OptModule).count());
        // The user's values are stored first so that the modules have something to give back.
        for (Object[] row : OPTS) option(row).set(row[2]);
        setAll(true);
        assertAll(3); // gamma 15.0 passes only through the accessor, the slider refuses it
        setAll(false);
        // Switching off must restore the column 2 values exactly.
        assertAll(2);
        // Switched on again so that the stop path, not the switch, has to restore the values.
        setAll(true);
        // Mute in Background and Background FPS Limit also give the user's values back at the stop.
        enable("mute_background", true);
        // These values are set before unfocusing and must come back after the stop.
        mc.options.getSoundSourceOptionInstance(SoundSource.MASTER).set(0.9);
        mc.options.framerateLimit().set(144);
        // Unfocusing plus a tick lets the mute and the frame-rate cap apply, so the restore at
        // stop is actually tested.
        run("focus off", "tick");
        mc.stop();
        // The client is ended here and cannot be used afterwards, which is why this test has the
        // highest order.
        mc.destroy();
        assertAll(2);
        assertEquals(0.9, mc.options.getSoundSourceOptionInstance(SoundSource.MASTER).get());
        assertEquals(144, mc.options.framerateLimit().get());
    }

    @Test
    void noViewBobbingTurnsBobbingOffAndBack() {
        enable("no_bobbing", true);
        run("tick");
        assertFalse(mc.options.bobView().get());
        enable("no_bobbing", false);
        run("tick");
        // Switching off gives back true, the value bobbing had before the test.
        assertTrue(mc.options.bobView().get());
    }

    @Test
    void muteInBackgroundSilencesTheGameWhileUnfocused() {
        // start() creates the client in case this test runs first.
        var volume = start().options.getSoundSourceOptionInstance(SoundSource.MASTER);
        volume.set(0.7);
        enable("mute_background", true);
        run("focus off", "tick");
        // While unfocused the master volume reads 0.0; regaining focus restores the stored 0.7.
        assertEquals(0.0, volume.get());
        run("focus on", "tick");
        assertEquals(0.7, volume.get());
        enable("mute_background", false);
    }

    @Test
    void backgroundFpsLimitCapsTheFrameRateWhileUnfocused() {
        // The background FPS limit module is never enabled here, so it must already be on.
        start().options.framerateLimit().set(144);
        run("focus off", "tick");
        assertEquals(15, mc.options.framerateLimit().get());
        run("focus on", "tick");
        assertEquals(144, mc.options.framerateLimit().get());
    }

    @Test
    void timeChangerMakesTheClockReportTheChosenTimeOfDay() {
        run("join", "time 30000");
        module("time_changer").setOpt("time", 18000);
        enable("time_changer", true);
        // Worked example: 30000 is one full day of 24000 plus 6000; the chosen 18000 replaces the
        // time of day and keeps the day count, giving 42000.
        assertEquals(24000 + 18000, mc.level.clock.totalTicks());
        enable("time_changer", false);
        // Switching off returns the world's real clock at once.
        assertEquals(30000, mc.level.clock.totalTicks());
    }

    @Test
    void weatherChangerShowsAStorm() {
        run("join", "weather 0 0");
        module("weather").setOpt("mode", 2);
        enable("weather", true);
        // Mode 2 gives full rain and full thunder levels.
        assertEquals(1f, mc.level.getRainLevel(0));
        assertEquals(1f, mc.level.getThunderLevel(0));
        enable("weather", false);
        assertEquals(0f, mc.level.getRainLevel(0));
    }

    @Test
    void hitboxesAndChunkBordersForceTheDebugEntriesAndPutThemBack() {
        run("join");
        // Chunk borders start as IN_OVERLAY so the test can check that switching off restores the
        // prior status instead of a fixed value.
        mc.debugEntries.setStatus(DebugScreenEntries.CHUNK_BORDERS, DebugScreenEntryStatus.IN_OVERLAY);
        enable("hitboxes", true);
        enable("chunk_borders", true);
        run("tick");
        assertEquals(DebugScreenEntryStatus.ALWAYS_ON, mc.debugEntries.getStatus(DebugScreenEntries.ENTITY_HITBOXES));
        assertEquals(DebugScreenEntryStatus.ALWAYS_ON, mc.debugEntries.getStatus(DebugScreenEntries.CHUNK_BORDERS));
        enable("hitboxes", false);
        enable("chunk_borders", false);
        run("tick");
        // Each entry returns to the status it had before: NEVER for hitboxes, IN_OVERLAY for chunk
        // borders.
        assertEquals(DebugScreenEntryStatus.NEVER, mc.debugEntries.getStatus(DebugScreenEntries.ENTITY_HITBOXES));
        assertEquals(DebugScreenEntryStatus.IN_OVERLAY, mc.debugEntries.getStatus(DebugScreenEntries.CHUNK_BORDERS));
    }

    @Test
    void windowTitleShowsTheServerAndIsHandedBackWhenOff() {
        run("connect mc.example.net");
        enable("window_title", true);
        // The title is read only after 20 ticks have run.
        run("tick 20");
        assertEquals("ZalsaVik - mc.example.net", mc.getWindow().getTitle());
        enable("window_title", false);
        // Switching off hands the title back without needing a tick.
        assertEquals("Minecraft 26.3 - Multiplayer", mc.getWindow().getTitle());
    }

    @Test
    void safeFontsRefusesTrueTypeFontsUntilSwitchedOff() throws IOException {
        var font = new TrueTypeGlyphProviderDefinition(Identifier.parse("evil.ttf"));
        // The font is refused with this message even for empty data, and safe_fonts must be on by
        // default, since the test never enables it first.
        IOException e = assertThrows(IOException.class, () -> font.load(id -> new java.io.ByteArrayInputStream(new byte[0])));
        assertEquals("Blocked by ZalsaVik Safe Fonts", e.getMessage());
        enable("safe_fonts", false);
        assertNotNull(font.load(id -> new java.io.ByteArrayInputStream(new byte[0])));
        // Switched back on so the default holds for any later test.
        enable("safe_fonts", true);
    }

    @Test
    void autoReconnectCountsDownThenJoinsTheSameServer() throws Exception {
        run("connect mc.example.net", "tick");
        // A delay of 2 seconds, matching the sleeps below.
        module("auto_reconnect").setOpt("delay", 2);
        enable("auto_reconnect", true);
        run("disconnect Timed out", "tick");
        // The disconnect must land on the disconnected screen that shows the countdown.
        assertInstanceOf(DisconnectedScreen.class, mc.gui.screen());
        // The seconds round up, so a fresh 2 s countdown reads 2s, or 3s in its very first millisecond.
        assertTrue(texts().stream().anyMatch(t -> t.matches("Reconnecting in [23]s \\(try 1/5\\) - press Esc or Back to cancel")));
        // The countdown runs on wall-clock time, not ticks, so the test sleeps for real.
        Thread.sleep(2000);
        run("tick");
        assertNull(mc.gui.screen());
        // The reconnect went to the same address.
        assertEquals("mc.example.net", mc.getCurrentServer().ip);
        // With one try allowed and the server refusing, it tries once and then gives up.
        module("auto_reconnect").setOpt("tries", 1);
        // With refusal on, the single allowed try fails.
        run("refuse on", "disconnect Timed out", "tick");
        assertTrue(texts().stream().anyMatch(t -> t.matches("Reconnecting in [23]s \\(try 1/1\\).*")));
        Thread.sleep(2000);
        run("tick");
        assertInstanceOf(DisconnectedScreen.class, mc.gui.screen());
        // Once the try is used up, the screen shows the refusal reason with no countdown line.
        assertTrue(texts().contains("Connection refused"));
        assertTrue(texts().stream().noneMatch(t -> t.startsWith("Reconnecting")));
        run("refuse off");
        enable("auto_reconnect", false);
    }
}
