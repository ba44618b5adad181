/*
 * Starts the client and checks the startup path: the number of registered modules, the catalog and
 * config files written under the game folder, the default HUDs in the first frame, the menu key
 * and the modded label. All tests in the class share one client, started on first use.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import com.zalsavik.master.gui.MasterScreen;

import net.minecraft.client.resources.language.I18n;
import org.junit.jupiter.api.Test;

/** The entry point, started through the stand-in host as the game starts it. */
class StartTest {

    @Test
    void startRegistersModulesAndWritesTheCatalogAndConfig() throws Exception {
        start();
        // The registry and the catalog must both list 107 modules.
        assertEquals(107, Modules.ALL.size());
        Path cfg = dir.resolve("config");
        JsonObject catalog = JsonParser.parseString(Files.readString(cfg.resolve("redclientmaster-catalog.json"))).getAsJsonObject();
        assertEquals("26.3", catalog.get("version").getAsString());
        assertEquals(107, catalog.getAsJsonArray("modules").size());
        // A first run switches on the default HUD set and saves it.
        JsonObject saved = JsonParser.parseString(Files.readString(cfg.resolve("redclientmaster.json"))).getAsJsonObject();
        // Each default HUD id must be saved as enabled; the id is used as the failure message.
        for (String id : new String[]{"fps", "cps", "keystrokes", "coords", "armor", "potions"})
            assertTrue(saved.getAsJsonObject("modules").getAsJsonObject(id).get("enabled").getAsBoolean(), id);
    }

    @Test
    void aFrameInAWorldDrawsTheFirstRunHuds() {
        // Joining and ticking first gives the frame a world to draw the HUDs in.
        run("join", "tick");
        var t = texts();
        assertTrue(t.stream().anyMatch(s -> s.startsWith("FPS: ")), t::toString);
        assertTrue(t.contains("CPS: 0 | 0"));
        // 0 / 64 / 0 is the position the player has after join.
        assertTrue(t.contains("XYZ: 0 / 64 / 0"));
        assertTrue(t.contains("W") && t.contains("L 0"), "keystrokes");
        assertTrue(t.contains("No armor") && t.contains("No effects"));
    }

    @Test
    void aTickReachesTheModulesAndRightShiftOpensTheMenu() {
        run("join", "tick", "key 229", "tick");
        assertInstanceOf(MasterScreen.class, mc.gui.screen());
        mc.gui.setScreen(null);
        // Without a world the open key does nothing.
        mc.disconnect(null, false);
        run("key 229", "tick");
        assertFalse(mc.gui.screen() instanceof MasterScreen);
    }

    @Test
    void theModdedLabelMixinIsApplied() {
        start();
        enable("modded_label", true);
        // The label follows the toggle at once, with no tick needed.
        assertEquals(" (ZalsaVik)", I18n.get("menu.modded"));
        enable("modded_label", false);
        assertEquals(" (Modded)", I18n.get("menu.modded"));
    }
}
