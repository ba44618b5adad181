/*
 * Checks that the Cosmetics module turns cape lookups into cape and elytra textures on tab-list
 * skins. The test writes a web reply keyed by the undashed player ids and puts cape files under
 * webData. It fills the tab list while Cosmetics is off, then switches Cosmetics on and polls
 * skin() until the lookups settle. It then checks that a real PNG becomes one DynamicTexture
 * shared by cape and elytra, that a non-image reply registers nothing and is not fetched again,
 * and that switching Cosmetics off restores the game's skin.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import org.junit.jupiter.api.Test;

/** Capes from the web-service stand-in, as the game asks a tab-list player for its skin. */
class CapesTest {
    /**
     * CAPED has cape 7 with v 2 and a real PNG, PLAIN has cape 0 with v 0, and BROKEN has cape 8
     * with v 1, which is served as an HTML page.
     */
    static final String CAPED = "0b1c9a1f-d3a9-3f5b-9bd8-d6c4e2e61a50", PLAIN = "4d2f3c0e-5a6b-37c8-8c4b-1e2a9f0d7c31",
            BROKEN = "9a8b7c6d-5e4f-3a2b-8c1d-0e9f8a7b6c5d";

    @Test
    void aLookedUpCapeBecomesTheCapeAndElytraOfTheSkin() throws Exception {
        var log = captureErr();
        var web = web("\"" + CAPED.replace("-", "") + "\": {\"rank\": {\"color\": \"#FF5555\"}, \"cape\": {\"id\": 7, \"v\": 2}},"
                + "\"" + PLAIN.replace("-", "") + "\": {\"rank\": {\"color\": \"#55FFFF\"}, \"cape\": {\"id\": 0, \"v\": 0}},"
                + "\"" + BROKEN.replace("-", "") + "\": {\"cape\": {\"id\": 8, \"v\": 1}}");
        Path png = Path.of("stubs/data/web/cosmetics/7/2/cape.png");
        Files.createDirectories(webData.resolve("cosmetics/7/2"));
        Files.copy(png, webData.resolve("cosmetics/7/2/cape.png"));
        Path broken = Files.createDirectories(webData.resolve("cosmetics/8/1")).resolve("cape.png");
        Files.writeString(broken, "<html>This is the site's error page, not a picture of a cape.</html>");
        start();
        // The tab list is filled before the lookups may start (Cosmetics alone keeps them going).
        enable("tab_badge", false);
        enable("cosmetics", false);
        run("connect mc.example.net", "player Caped " + CAPED, "player Plain " + PLAIN, "player Broken " + BROKEN);
        enable("cosmetics", true);

        // Plain has no cape, so its skin stands for the game's own: Caped must keep this body, and
        // Plain must stay equal to it.
        PlayerSkin game = skin("Plain");
        waitFor(() -> {
            skin("Broken"); // asks for its cape too
            return skin("Caped").cape() != null && log.toString().contains("Could not load the cape 8:1");
        });
        // The texture id joins the cape id and v as 7_2.
        Identifier cape = Identifier.parse("redclientmaster:textures/cape/7_2.png");
        PlayerSkin s = skin("Caped");
        assertEquals(cape, s.cape().texturePath());
        assertEquals(cape, s.elytra().texturePath());
        assertEquals(game.body(), s.body());
        assertInstanceOf(DynamicTexture.class, mc.getTextureManager().getTexture(cape));
        assertEquals(game, skin("Plain"));
        assertNull(skin("Plain").cape());

        // The broken reply registered nothing; now fixed on the site, it is not asked for again yet.
        assertNull(mc.getTextureManager().getTexture(Identifier.parse("redclientmaster:textures/cape/8_1.png")));
        Files.copy(png, broken, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Twenty ticks 50 ms apart, about one second, during which the repaired file must still
        // not be fetched.
        for (int i = 0; i < 20; i++) {
            assertNull(skin("Broken").cape());
            run("tick");
            Thread.sleep(50);
        }
        assertNull(mc.getTextureManager().getTexture(Identifier.parse("redclientmaster:textures/cape/8_1.png")));

        enable("cosmetics", false);
        assertEquals(game, skin("Caped"));
    }

    static PlayerSkin skin(String player) {
        return tabPlayer(player).getSkin();
    }
}
