package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Clicks per second, sampled once per drawn frame. */
class CpsTest {

    @Test
    void clicksWithinASecondShowOnTheCpsHudAndKeystrokesThenExpire() throws Exception {
        run("join", "tick");
        for (int i = 0; i < 3; i++) run("press 1", "frame", "release 1", "frame");
        run("press 3", "frame", "frame", "release 3");
        List<String> t = texts();
        assertTrue(t.contains("CPS: 3 | 1") && t.contains("L 3") && t.contains("R 1"), t::toString);
        // Counting reads the keys only, so the game still gets its clicks.
        assertTrue(mc.options.keyAttack.consumeClick());
        Thread.sleep(1050);
        t = texts();
        assertTrue(t.contains("CPS: 0 | 0") && t.contains("L 0") && t.contains("R 0"), t::toString);
    }
}
