/*
 * Checks each HUD read-out, overlay and the custom crosshair against the draw operations of
 * mc.runFrame(). TestClient commands such as equip, target, health, pos and give set the player's
 * state first. Each test joins a world, switches its module on, and asserts on exact Op values or
 * on texts(). Most tests then switch the module off or put an option back. The op and fill helpers
 * build expected Ops to compare by equals. centreFills narrows a frame to the crosshair area, and
 * beepsAfter reads the pitches of sounds played since a recorded count.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;


import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiGraphicsExtractor.Op;
import org.junit.jupiter.api.Test;

/** HUD read-outs, overlays and the crosshair, each driven by the stand-in player's state. */
class HudReadoutsTest {
    /**
     * W is opaque white; DARK is the translucent black that the crosshair outlines and arms are
     * expected in.
     */
    private static final int W = 0xFFFFFFFF, DARK = 0xCC000000;

    /**
     * Expected Ops are compared with drawn ones through equals in containsAll and assertEquals, so
     * every field must match, down to the shadow flag.
     */
    private static Op op(String kind, int x1, int y1, int x2, int y2, int color, String text, boolean shadow) {
        return new Op(kind, x1, y1, x2, y2, color, text, shadow);
    }

    private static Op fill(int x1, int y1, int x2, int y2, int color) { return op("fill", x1, y1, x2, y2, color, null, false); }

    /** The fills one frame draws around the screen centre (320, 180). */
    private static List<Op> centreFills() {
        // Keeps only fills lying wholly inside a 40 × 40 box around the centre of the 640 × 360
        // frame, in drawing order.
        return mc.runFrame().ops.stream().filter(o -> o.kind().equals("fill")
                && o.x1() >= 300 && o.x2() <= 340 && o.y1() >= 160 && o.y2() <= 200).toList();
    }

    /**
     * from is the size of the played list recorded before the action, so only new sounds count, in
     * play order.
     */
    private static List<Float> beepsAfter(int from) {
        var p = mc.getSoundManager().played;
        return p.subList(from, p.size()).stream().map(s -> s.pitch()).toList();
    }

    @Test
    void armorStatusShowsEachWornPieceWithItsDurabilityAndColour() {
        // equip takes slot, item, count, maximum durability and damage. The helmet has 363 − 300 =
        // 63 left, 63/363 is 17 %; the chest has 212, 40 %; the boots have all 429.
        run("join", "equip head diamond_helmet 1 363 300", "equip chest diamond_chestplate 1 528 316",
                "equip feet diamond_boots 1 429 0");
        enable("armor", true);
        // Default place: (640 - 70, 180 - 36); one 18-px row per worn piece, the empty legs left out.
        List<Op> ops = mc.runFrame().ops;
        // Each row is 18 px, and its text sits 4 px below its 16-px item. The boots fill the third
        // row (text at 148 + 2 × 18 = 184) in white at 100 %, since no leggings are worn.
        assertTrue(ops.containsAll(List.of(op("item", 570, 144, 586, 160, W, "Diamond Helmet", false),
                op("text", 590, 148, 608, 157, 0xFFFF5555, "17%", true),          // 63 of 363: red
                op("item", 570, 162, 586, 178, W, "Diamond Chestplate", false),
                op("text", 590, 166, 608, 175, 0xFFFFFF55, "40%", true),          // 212 of 528: yellow
                op("text", 590, 184, 614, 193, W, "100%", true))), ops::toString);
        // percent 0 switches each row to remaining/maximum; the next line sets it back.
        module("armor").setOpt("percent", 0);
        assertTrue(texts().containsAll(List.of("63/363", "212/528", "429/429")));
        module("armor").setOpt("percent", 1);
    }

    @Test
    void comboCountsAttackPressesOnAnEntityAndReachShowsTheLastHit() {
        run("join", "target entity Zombie 20 20 0 0 3");
        enable("combo", true);
        enable("reach", true);
        // Two presses with the crosshair on the entity give Combo 2. Reach is √(0.62² + 3²) =
        // √9.3844 ≈ 3.06.
        run("press 1", "frame", "release 1", "frame", "press 1");
        // Eye (0, 65.62, 0) to the hit point (0, 65, 3).
        assertTrue(texts().containsAll(List.of("Combo: 2", "Reach: 3.06")));
        run("release 1", "target none", "press 1", "release 1");
        assertTrue(texts().contains("Combo: 2"), "a press at a block leaves the combo");
        // Being hurt resets the combo but leaves the last reach shown.
        run("hurt 1");
        assertTrue(texts().containsAll(List.of("Combo: 0", "Reach: 3.06")), "being hurt breaks the combo");
    }

    @Test
    void minimapDrawsTheSurfaceColoursAroundThePlayerWithMarkerAndNorth() {
        run("join", "block 4 64 0 stone");
        HudModule m = (HudModule) module("minimap");
        // Placing the map at 100,100 makes each 3-px cell easy to locate: cell (14, 12) starts at
        // 100 + 14 × 3 = 142, 100 + 12 × 3 = 136.
        m.state().x = 100;
        m.state().y = 100;
        enable("minimap", true);
        // Until a tick has built the map, only the placeholder text is drawn.
        assertTrue(texts().contains("Minimap..."));
        // The shade factors truncate: grass 0x7F × 0.86 = 109.2 gives 0x6D, and stone 0x70 × 1.05
        // = 117.6 gives 0x75. The top row is 24 cells wide (72 px), with the white marker near the
        // middle and "N" above the map.
        run("tick");
        List<Op> ops = mc.runFrame().ops;
        // Zoom 2: the stone 4 blocks east is cell (14, 12); grass 0x7FB238 at 0.86, the raised
        // stone 0x707070 at 1.05, the grass south of it (lower than its north) at 0.7.
        assertTrue(ops.containsAll(List.of(fill(100, 100, 172, 103, 0xFF6D9930),
                fill(100, 136, 142, 139, 0xFF6D9930), fill(142, 136, 145, 139, 0xFF757575),
                fill(142, 139, 145, 142, 0xFF587C27),
                fill(135, 135, 138, 138, W), fill(136, 142, 138, 144, 0xFFFF3030),
                op("text", 134, 91, 140, 100, W, "N", false))), ops::toString);
        enable("minimap", false);
    }

    @Test
    void waypointsAddHereSaveOnDeathShowTheNearestAndDeleteAll() throws Exception {
        run("join", "pos 10 64 20");
        enable("waypoints", true);
        Module w = module("waypoints");
        // The add option is acted on at the next tick, which saves Waypoint 1 at (10, 64, 20).
        // Moving to z 50 leaves it 30 m away.
        w.setOpt("add", 1);
        // Yaw 180 faces towards the lower z of the waypoint, so the arrow points up; yaw 0 faces
        // away, so it points down.
        run("tick", "pos 10 64 50", "rot 180 0", "tick");
        assertEquals("Waypoint 1 saved here", mc.gui.chat.get(mc.gui.chat.size() - 1).getString());
        assertTrue(texts().contains("WP 1: 30 m ↑  (10, 64, 20)"));
        run("rot 0 0");
        assertTrue(texts().contains("WP 1: 30 m ↓  (10, 64, 20)"));
        // Dying saves Waypoint 2 where the player stands, 0 m away, and the saved count n becomes
        // 2.
        run("health 0", "tick 3");
        assertTrue(texts().contains("WP 2: 0 m ↑  (10, 64, 50)"));
        assertEquals(2, saved().getAsJsonObject("modules").getAsJsonObject("waypoints")
                .getAsJsonObject("opts").get("n").getAsInt());
        // Waypoints are listed per dimension, so none show in the nether.
        run("dimension the_nether");
        assertTrue(texts().contains("Waypoints: none in this dimension"));
        w.setOpt("clear", 1);
        run("tick");
        assertTrue(texts().contains("Waypoints: none yet"));
        enable("waypoints", false);
    }

    @Test
    void deathCounterCountsADeathOnceAndSavesTheTotal() throws Exception {
        run("join", "tick");
        enable("deaths", true);
        // The session and total counts are read first, since they need not start at zero.
        Matcher before = Pattern.compile("Deaths: (\\d+) \\(total (\\d+)\\)")
                .matcher(texts().stream().filter(s -> s.startsWith("Deaths:")).findFirst().orElseThrow());
        assertTrue(before.matches());
        int s = Integer.parseInt(before.group(1)), t = Integer.parseInt(before.group(2));
        // Five ticks at zero health still add exactly one death to both counts.
        run("health 0", "tick 5");
        assertTrue(texts().contains("Deaths: " + (s + 1) + " (total " + (t + 1) + ")"));
        assertEquals(t + 1, saved().getAsJsonObject("globals").get("deathsTotal").getAsInt());
    }

    @Test
    void customCrosshairReplacesTheVanillaOneWithItsShapes() {
        run("join");
        Module c = module("crosshair");
        enable("crosshair", false);
        // The vanilla crosshair is two 9-px lines through the centre: x 316..325 and y 176..185.
        assertEquals(List.of(fill(316, 180, 325, 181, W), fill(320, 176, 321, 185, W)), centreFills());
        // Cross with gap 2 and size 6: the right arm runs 322..328, and each outline is 1 px wider
        // all round. All outlines are drawn before any arm, so no outline covers an arm.
        enable("crosshair", true);
        // Cross: size 6, gap 2, thickness 1, white, each arm over its dark outline.
        assertEquals(List.of(fill(311, 179, 319, 182, DARK), fill(321, 179, 329, 182, DARK),
                fill(319, 171, 322, 179, DARK), fill(319, 181, 322, 189, DARK),
                fill(312, 180, 318, 181, W), fill(322, 180, 328, 181, W),
                fill(320, 172, 321, 178, W), fill(320, 182, 321, 188, W)), centreFills());
        // Shape 2 at size 4, thickness 2, hue 120 with white off and no outline draws four 2-px
        // bars, an 8 × 8 frame from 316 to 324.
        c.setOpt("shape", 2);
        c.setOpt("size", 4);
        c.setOpt("thickness", 2);
        c.setOpt("white", 0);
        c.setOpt("hue", 120);
        c.setOpt("outline", 0);
        int green = 0xFF1AFF1A;
        assertEquals(List.of(fill(316, 176, 324, 178, green), fill(316, 182, 324, 184, green),
                fill(316, 176, 318, 184, green), fill(322, 176, 324, 184, green)), centreFills());
        // Shape 1 draws a filled 4 × 4 square (318..322); with the outline back on, a dark square
        // 1 px larger is drawn first.
        c.setOpt("shape", 1);
        c.setOpt("outline", 1);
        assertEquals(List.of(fill(317, 177, 323, 183, DARK), fill(318, 178, 322, 182, green)), centreFills());
        enable("crosshair", false);
    }

    @Test
    void lowHealthDrawsTheRedBandsAndBeepsAtOrBelowTheThreshold() {
        run("join");
        enable("low_health", true);
        int sounds = mc.getSoundManager().played.size();
        // Health 4 is at or below the threshold, so the bands appear and one beep at pitch 0.6
        // plays. At health 7 they are gone.
        run("health 4");
        List<Op> bands = mc.runFrame().ops.stream().filter(o -> o.kind().equals("gradient")).toList();
        assertEquals(2, bands.size(), bands::toString);
        // A fifth of the 360-px height at the top and bottom, red with a pulsing alpha of 11..112.
        assertEquals(List.of(0, 0, 640, 72), List.of(bands.get(0).x1(), bands.get(0).y1(), bands.get(0).x2(), bands.get(0).y2()));
        // The bottom band runs from 360 − 72 = 288 to the bottom edge; 72 is 360 / 5.
        assertEquals(List.of(0, 288, 640, 360), List.of(bands.get(1).x1(), bands.get(1).y1(), bands.get(1).x2(), bands.get(1).y2()));
        // The unsigned shift keeps the alpha byte positive for colours with the top bit set.
        int a = bands.get(0).color() >>> 24;
        assertTrue(a >= 11 && a <= 112 && (bands.get(0).color() & 0xFFFFFF) == 0xFF0000, Integer.toHexString(bands.get(0).color()));
        assertEquals(List.of(0.6f), beepsAfter(sounds));
        run("health 7");
        assertTrue(mc.runFrame().ops.stream().noneMatch(o -> o.kind().equals("gradient")));
        enable("low_health", false);
    }

    @Test
    void armorWarningBlinksAndBeepsWhileAWornPieceIsBelowItsPercent() {
        // Leggings with 495 − 430 = 65 left are at 13 %.
        run("join", "equip legs diamond_leggings 1 495 430");
        enable("armor_warning", true);
        int sounds = mc.getSoundManager().played.size();
        // 65 of 495 is 13 %, below the default 15 %.
        Op warn = mc.runFrame().ops.stream().filter(o -> "ARMOR LOW".equals(o.text())).findFirst().orElseThrow();
        assertEquals(List.of(293, 90), List.of(warn.x1(), warn.y1()));
        // The text blinks between two colours, so either colour is accepted.
        assertTrue(warn.color() == 0xFFFF5555 || warn.color() == 0xFFFFAA00);
        assertEquals(List.of(0.8f), beepsAfter(sounds));
        // 75/495 rounds to 15 %. The warning goes away, so it shows only strictly below the
        // percent.
        run("equip legs diamond_leggings 1 495 420"); // 75 of 495 is 15 %
        assertFalse(texts().contains("ARMOR LOW"));
        enable("armor_warning", false);
    }

    @Test
    void lowMemoryWarningFollowsTheHeapUseAgainstItsPercent() {
        run("join");
        Module m = module("low_memory");
        assertTrue(m.enabled(), "on by default");
        // The overlay compares heap use with this percent, computed as (total − free) × 100 / max.
        m.setOpt("percent", 70);
        Runtime r = Runtime.getRuntime();
        // Heap use is sampled before and after the frame. If it crosses 70 in between, neither
        // branch asserts.
        long before = (r.totalMemory() - r.freeMemory()) * 100 / r.maxMemory();
        List<String> line = texts().stream().filter(s -> s.startsWith("Low memory: ")).toList();
        long after = (r.totalMemory() - r.freeMemory()) * 100 / r.maxMemory();
        // The test JVM cannot be made to use 70 % of its heap safely, so whichever side the heap
        // is on, the overlay must agree with it.
        if (Math.min(before, after) >= 70) {
            assertEquals(1, line.size());
            assertTrue(line.get(0).matches("Low memory: \\d+% used - lower the render distance, or give the game more RAM in the launcher"));
        } else if (Math.max(before, after) < 70) {
            assertEquals(List.of(), line);
        }
        // The gc option works as a one-shot button, cleared by the next tick.
        m.setOpt("gc", 1);
        run("tick");
        assertFalse(m.flag("gc"), "the free-memory toggle turns itself off");
        // Put back to 92 for the tests that follow.
        m.setOpt("percent", 92);
    }

    @Test
    void targetInfoShowsTheLivingEntityUnderTheCrosshair() {
        // The target has 14 of 20 health at 3 m, shown as "Zombie  14.0/20  3.0m".
        run("join", "target entity Zombie 14 20 0 0 3");
        enable("target", true);
        assertTrue(texts().contains("Zombie  14.0/20  3.0m"));
        // A block under the crosshair is not a living entity, so the line falls back to "-".
        run("target block 0 63 2");
        assertTrue(texts().contains("Target: -"));
    }

    @Test
    void itemCountersCountTheKeyItemsByName() {
        run("join");
        enable("counters", true);
        assertTrue(texts().contains("Nothing carried"));
        // give takes slot, item and count. Gapples from two slots add up to 5, arrows and spectral
        // arrows to 64 + 5 = 69, and stone is not a key item.
        run("give 0 golden_apple 3", "give 5 golden_apple 2", "give 1 ender_pearl 16", "give 2 arrow 64",
                "give 3 spectral_arrow 5", "give 4 snowball 16", "give 6 fire_charge 4", "give 7 tnt 8", "give 8 stone 64");
        List<String> t = texts();
        int i = t.indexOf("Gapples: 5");
        assertTrue(i >= 0, t::toString);
        // The six counters are drawn as consecutive lines in this fixed order.
        assertEquals(List.of("Gapples: 5", "Pearls: 16", "Arrows: 69", "Fireballs: 4", "TNT: 8", "Snowballs: 16"), t.subList(i, i + 6));
    }
}
