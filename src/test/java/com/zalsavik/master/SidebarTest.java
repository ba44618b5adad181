/*
 * Builds a scoreboard sidebar through console lines and checks the text one frame of the HUDs
 * draws from it. Colour codes come in with the rows and are expected to be stripped from the
 * output. Safe mode, set through GlobalOpts, makes the HUDs ignore the sidebar and show their
 * placeholder text; finally resets it even when an assertion fails.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The scoreboard sidebar, read by the Hypixel and SkyBlock HUDs. */
class SidebarTest {

    @Test
    void bedWarsSidebarFeedsTheHypixelHudsOnlyOnHypixelWithoutSafeMode() {
        enable("hy_game", true);
        enable("hy_bedwars", true);
        // Rows 8 and 7 have blank names whose visible text comes from the team prefix and suffix,
        // so those rows read prefix, name, suffix.
        run("connect mc.hypixel.net", "sidebar §e§lBED WARS", "row 3 §ewww.hypixel.net", "row 5 Kills: §a3",
                "row 8 §1", "team §1 §cR §fRed: |§a✔", "row 7 §2", "team §2 §9B §fBlue: |§c✘");
        List<String> t = texts();
        assertTrue(t.contains("Game: BED WARS"), t::toString);
        int red = t.indexOf("R Red: ✔");
        // Rows are listed from the highest score down: 8, 7, then 5, while row 3 is left out.
        assertEquals(List.of("R Red: ✔", "B Blue: ✘", "Kills: 3"), t.subList(red, red + 3));
        assertFalse(t.stream().anyMatch(s -> s.contains("hypixel.net")));
        try {
            GlobalOpts.set("safe", 1);
            t = texts();
            // In safe mode the sidebar is ignored, so the lobby label and the placeholder are
            // shown.
            assertTrue(t.containsAll(List.of("Game: Lobby", "BedWars info", "(join a BedWars game)")), t::toString);
        } finally {
            GlobalOpts.set("safe", 0);
        }
        // The same sidebar on another address gives the not-connected line.
        run("connect mc.example.net", "sidebar BED WARS", "row 5 Kills: 3");
        t = texts();
        assertTrue(t.containsAll(List.of("Hypixel: not connected", "(join a BedWars game)")), t::toString);
    }

    @Test
    void skyblockSidebarFeedsSkyblockStats() {
        enable("hy_skyblock", true);
        run("connect mc.hypixel.net", "sidebar §e§lSKYBLOCK", "row 6 §eSpring 3rd", "row 5 Purse: §61,234",
                "row 4 §7⏣ §bHub");
        List<String> t = texts();
        // Purse and location show without their colour codes, while the season row is not shown.
        assertTrue(t.containsAll(List.of("Purse: 1,234", "⏣ Hub")) && !t.contains("Spring 3rd"), t::toString);
        try {
            GlobalOpts.set("safe", 1);
            t = texts();
            assertTrue(t.containsAll(List.of("SkyBlock Stats", "(join SkyBlock)")), t::toString);
        } finally {
            GlobalOpts.set("safe", 0);
        }
    }
}
