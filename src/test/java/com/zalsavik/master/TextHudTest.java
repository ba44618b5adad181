/*
 * Checks that the one-line text HUDs, once switched on with enable, draw the expected text at
 * their slot in their colour and scale. Each test scripts the client through run, then reads
 * either the draw ops of one frame, picked out by text prefix through drawn, or the plain strings
 * from texts().
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.Op;
import org.junit.jupiter.api.Test;

/** One-line text HUDs (TextHud), drawn through Master's HUD element. */
class TextHudTest {

    @Test
    void textHudsDrawTheirLineAtTheirSlotInTheirColourAndSize() {
        // Yaw -90 means facing east, and the coordinates are floored, so 10.5 gives 10 and -3.2
        // gives -4.
        run("join", "tick", "pos 10.5 70 -3.2", "rot -90 0");
        for (String id : new String[]{"fps", "coords", "direction", "clock"}) enable(id, true);
        // The colour is set without alpha, and the drawn op carries it as 0xFFFF5555.
        module("coords").state().color = 0xFF5555;
        module("coords").state().scale = 2;
        List<Op> ops = mc.runFrame().ops;
        Op fps = drawn(ops, "FPS: "), xyz = drawn(ops, "XYZ: "), dir = drawn(ops, "Facing: ");
        assertTrue(fps.text().matches("FPS: \\d+") && fps.x1() == 4 && fps.y1() == 4 && fps.color() == 0xFFFFFFFF, fps::toString);
        assertEquals("XYZ: 10 / 70 / -4", xyz.text());
        assertEquals(List.of(4, 36, 2 * 6 * xyz.text().length(), 18, 0xFFFF5555),
                List.of(xyz.x1(), xyz.y1(), xyz.x2() - xyz.x1(), xyz.y2() - xyz.y1(), xyz.color()));
        assertEquals("Facing: E", dir.text());
        assertEquals(52, dir.y1());
        // The clock line has no prefix for drawn to find it by, so any op of two-digit hours and
        // minutes at x 4, y 84 will do.
        assertTrue(ops.stream().anyMatch(o -> o.text() != null && o.text().matches("\\d\\d:\\d\\d")
                && o.x1() == 4 && o.y1() == 84), "clock at slot 5");
    }

    @Test
    void textHudsWithTheirOwnStateDrawTheirLines() {
        for (String id : new String[]{"speed", "waypoints", "deaths", "distance", "combo", "ping", "nearby"}) enable(id, true);
        // Two other players spawn here, which is what Nearby counts.
        run("join", "tick", "pos 3 64 4", "ping 87", "spawn Alex 5 64 3", "spawn Steve 9 64 9");
        // Adds waypoint 1 at the player's spot (3, 64, 4), so after the move to z 14 it reads 10
        // m.
        module("waypoints").setOpt("add", 1);
        // One tick: 5 blocks moved, a waypoint added here, and the player dies.
        run("health 0", "tick", "pos 3 64 14", "target entity Zombie 20 20 0 0 2", "press 1", "frame", "release 1");
        List<String> t = texts();
        for (String s : new String[]{"Speed: 100.0 b/s", "Walked: 5 m", "Deaths: 1 (total 1)",
                "WP 1: 10 m ↓  (3, 64, 4)", "Combo: 1", "Ping: 87 ms", "Nearby: 2"})
            assertTrue(t.contains(s), s + " in " + t);
    }
}
