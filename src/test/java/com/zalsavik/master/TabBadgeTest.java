package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;


import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

/** The ZalsaVik logo in the tab list, from RcNet's lookups on the web-service stand-in. */
class TabBadgeTest {
    static final String RED = "0b1c9a1f-d3a9-3f5b-9bd8-d6c4e2e61a50", CYAN = "4d2f3c0e-5a6b-37c8-8c4b-1e2a9f0d7c31",
            OTHER = "9a8b7c6d-5e4f-3a2b-8c1d-0e9f8a7b6c5d";

    @Test
    void lookedUpTabPlayersGetTheLogoInTheirRankColour() throws Exception {
        var log = captureErr();
        HttpServer web = web("\"" + RED.replace("-", "") + "\": {\"rank\": {\"color\": \"#FF5555\"}},"
                + "\"" + CYAN.replace("-", "") + "\": {\"rank\": {\"color\": \"#55FFFF\"}}");
        start();
        // The tab list is filled before the lookups may start, so the first lookup sees all three.
        enable("tab_badge", false);
        enable("cosmetics", false);
        run("connect mc.example.net", "player Red " + RED, "player Cyan " + CYAN, "player Other " + OTHER);
        enable("cosmetics", true);
        enable("tab_badge", true);

        waitFor(() -> !shown("Red").equals("Red"));
        assertEquals("[#FF5555]\uE000 Red", shown("Red"));
        assertEquals("[#55FFFF]\uE000 Cyan", shown("Cyan"));
        assertEquals(new FontDescription.Resource(Identifier.parse("redclientbadge:badge")),
                name("Red").getSiblings().get(0).getStyle().getFont());
        assertEquals("Other", shown("Other"));
        assertEquals("Player", shown("Player"));

        module("tab_badge").setOpt("colors", 0);
        assertEquals("[#FFFFFF]\uE000 Red", shown("Red"));
        assertEquals("[#FFFFFF]\uE000 Cyan", shown("Cyan"));
        module("tab_badge").setOpt("colors", 1);

        enable("tab_badge", false);
        assertEquals("Red", shown("Red"));
        assertEquals("Cyan", shown("Cyan"));
        enable("tab_badge", true);

        // The service goes away; a new tab-list player makes the next lookup come soon.
        web.stop(0);
        run("player Late");
        String warning = "did not answer the lookup";
        waitFor(() -> log.toString().contains(warning));
        assertEquals("[#FF5555]\uE000 Red", shown("Red"));
        assertEquals("[#55FFFF]\uE000 Cyan", shown("Cyan"));
        assertEquals(1, log.toString().split(warning, -1).length - 1, log::toString);
        assertFalse(log.toString().contains("lookup problem"), log::toString);
    }

    static Component name(String player) {
        return mc.gui.tabList.getNameForDisplay(tabPlayer(player));
    }

    /** The tab-list name with each coloured part's colour in brackets. */
    static String shown(String player) {
        return net.minecraft.client.main.Main.describe(name(player));
    }
}
