/*
 * Drives the menu screen (MasterScreen) through TestClient commands: key 229 opens it, and clicks
 * land on positions read from the text ops of a fresh frame. Each test then checks module state,
 * the drawn frame and the JSON that saved() reads back. openMenu joins a world, sets menuAnim to 0
 * and picks the All tab. op finds a text in a new frame, and click presses one pixel inside its
 * top-left corner. Card positions come from a card's name text: the card's corner is 10 px left of
 * it and 8 px above it. Several tests write global options or module state and set them back at
 * the end.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.List;

import com.zalsavik.master.gui.MasterScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor.Op;
import org.junit.jupiter.api.Test;

/** The menu, driven with keys and clicks in the stand-in client. */
class MenuTest {

    /** Joins a world, opens the menu with Right Shift on the "All" grid, animations off. */
    private static void openMenu() {
        run("join");
        GlobalOpts.set("menuAnim", 0);
        // A tick after the key lets the menu open. Moving the mouse to 0,0 and drawing a frame
        // puts the pointer away from the cards before the All tab is clicked.
        run("key 229", "tick", "mouse 0 0", "frame");
        click("All");
    }

    /** The first drawn text equal to s in a new frame. */
    private static Op op(String s) {
        // Only text ops match, and a missing string fails the test with its name.
        return mc.runFrame().ops.stream().filter(o -> o.kind().equals("text") && s.equals(o.text()))
                .findFirst().orElseThrow(() -> new AssertionError("\"" + s + "\" is not drawn"));
    }

    /** Left-clicks the drawn text s. */
    private static void click(String s) {
        Op o = op(s);
        // The +1 offsets keep the click inside the text's box rather than on its edge.
        run("click 1 " + (o.x1() + 1) + " " + (o.y1() + 1));
    }

    private static JsonObject savedModule(String id) throws Exception {
        return saved().getAsJsonObject("modules").getAsJsonObject(id);
    }

    @Test
    void rightShiftOpensTheMenuAndClosesIt() throws Exception {
        run("join", "key 229", "tick");
        assertInstanceOf(MasterScreen.class, mc.gui.screen());
        // The menu does not pause the game.
        assertFalse(mc.gui.screen().isPauseScreen());
        List<Op> ops = mc.runFrame().ops;
        // The 470x272 panel centred in 640x360, its title at the top left.
        assertTrue(ops.stream().anyMatch(o -> o.kind().equals("fill") && o.x1() == 85 && o.x2() == 555));
        assertTrue(ops.stream().anyMatch(o -> "ZalsaVik".equals(o.text()) && o.x1() == 101 && o.y1() == 58));
        assertTrue(ops.stream().anyMatch(o -> "Master".equals(o.text()) && o.x1() == 101 && o.y1() == 69));
        // Right Shift within 250 ms of opening does not close it; later it does.
        run("key 229");
        assertInstanceOf(MasterScreen.class, mc.gui.screen());
        // 260 ms is past the 250 ms in which Right Shift is ignored after opening.
        Thread.sleep(260);
        run("key 229");
        assertNull(mc.gui.screen());
    }

    @Test
    void theSearchBoxFiltersTheGrid() {
        openMenu();
        assertTrue(mc.runFrame().texts().contains("Coordinates"));
        click("Search modules...");
        run("type fps");
        List<String> t = mc.runFrame().texts();
        assertTrue(t.contains("FPS") && !t.contains("Coordinates"), t::toString);
        // Key 42 is pressed three times, once per letter of "fps", before "zzz" is typed. No
        // module name matches, and the grid shows its empty-state text.
        run("key 42", "key 42", "key 42", "type zzz");
        t = mc.runFrame().texts();
        assertTrue(t.contains("No modules match") && !t.contains("FPS"), t::toString);
    }

    @Test
    void clickingACardTogglesItsModuleAndSaves() throws Exception {
        openMenu();
        // Coordinates is switched on first, so the first click must switch it off.
        enable("coords", true);
        click("Coordinates");
        assertFalse(module("coords").enabled());
        assertFalse(savedModule("coords").get("enabled").getAsBoolean());
        click("Coordinates");
        assertTrue(savedModule("coords").get("enabled").getAsBoolean());
    }

    @Test
    void theStarMakesAFavourite() throws Exception {
        openMenu();
        // Removing coords from the favourites first makes the star click add it rather than remove
        // it.
        Config.get().favs.remove("coords");
        Op name = op("Coordinates");
        int x = name.x1() - 10, y = name.y1() - 8; // the card's corner; cards are 164 wide
        // The star's hit point is 131,10 from the card's corner.
        run("click 1 " + (x + 131) + " " + (y + 10));
        assertTrue(saved().getAsJsonArray("favs").toString().contains("\"coords\""));
        // A favourite keeps a gold star without hover, and is listed under Favorites.
        run("mouse 0 0");
        assertTrue(mc.runFrame().ops.stream().anyMatch(o -> "\u2605".equals(o.text())
                && o.color() == 0xFFFFD24A && o.x1() == x + 127 && o.y1() == y + 6));
        click("Favorites");
        List<String> t = mc.runFrame().texts();
        assertTrue(t.contains("Coordinates") && !t.contains("Keystrokes"), t::toString);
        // Returns to the All tab.
        click("All");
    }

    @Test
    void arrowsReorderTheCards() throws Exception {
        openMenu();
        // Modules.ALL is the grid order, and the saved "order" array follows it.
        Module first = Modules.ALL.get(0), second = Modules.ALL.get(1);
        Op name = op(first.name);
        // The ">" arrow is 118 px from the card's left edge, and "<" is 106 px from it.
        run("click 1 " + (name.x1() - 10 + 118) + " " + name.y1()); // ">"
        assertEquals(List.of(second, first), Modules.ALL.subList(0, 2));
        assertEquals(second.id, saved().getAsJsonArray("order").get(0).getAsString());
        Op moved = op(first.name);
        // Columns are 172 px apart: a 164-px card plus an 8-px gap.
        assertEquals(name.x1() + 172, moved.x1()); // drawn in the second column now
        run("click 1 " + (moved.x1() - 10 + 106) + " " + moved.y1()); // "<"
        assertEquals(List.of(first, second), Modules.ALL.subList(0, 2));
        assertEquals(first.id, saved().getAsJsonArray("order").get(0).getAsString());
    }

    @Test
    void rightClickOpensSettingsWhereASliderDragSavesOnRelease() throws Exception {
        openMenu();
        // Scale starts at 1.0, both live and saved, so the drag can be told apart from the save.
        module("fps").state().scale = 1;
        Config.save();
        Op card = op("FPS");
        // Button 3, the right click, opens the module's settings instead of toggling it.
        run("click 3 " + card.x1() + " " + card.y1());
        List<String> t = mc.runFrame().texts();
        assertTrue(t.contains("< Back") && t.contains("Size") && t.contains("1.0x"), t::toString);
        Op size = op("Size");
        int track = size.x1() - 10 + 150; // the 130 px track starts 150 px into the row
        // The drag runs from the track's left end to its right end, 130 px on, which sets the
        // maximum scale of 3.0.
        run("mouse " + track + " " + size.y1(), "press 1", "mouse " + (track + 130) + " " + size.y1());
        assertEquals(3.0, module("fps").state().scale, 1e-9);
        assertEquals(1.0, savedModule("fps").get("scale").getAsDouble(), 1e-9); // not saved while dragging
        run("release 1");
        assertEquals(3.0, savedModule("fps").get("scale").getAsDouble(), 1e-9);
        assertTrue(mc.runFrame().texts().contains("3.0x"));
        // Scale is set back to 1 and saved for later tests.
        module("fps").state().scale = 1;
        Config.save();
    }

    @Test
    void presetPvpSwitchesItsModulesOnAndTheRestOff() throws Exception {
        openMenu();
        enable("coords", true);
        // Coordinates on and Combo off, so the preset must flip both.
        enable("combo", false);
        click("Presets");
        click("PvP");
        assertTrue(module("combo").enabled() && module("toggle_sprint").enabled());
        assertFalse(module("coords").enabled());
        assertTrue(savedModule("combo").get("enabled").getAsBoolean());
        // "All on" shows the menu has returned to the module grid.
        assertTrue(mc.runFrame().texts().contains("All on"), "back on the grid");
    }

    @Test
    void generalOptionsMenuSoundsGlassOpacityAndHudSize() throws Exception {
        openMenu();
        GlobalOpts.set("menuSounds", 1);
        GlobalOpts.set("glass", 0.7);
        // The panel's base fill takes its alpha from Glass opacity (0.7 -> 0xB2).
        assertEquals(0xB2101018, panelFill());
        click("General");
        var played = mc.getSoundManager().played;
        played.clear();
        click("Menu sounds");
        assertEquals(1, played.size(), "the click that switches sounds off still sounds");
        assertEquals(0, saved().getAsJsonObject("globals").get("menuSounds").getAsDouble());
        played.clear();
        Op glass = op("Glass opacity");
        // The slider's left end, 150 px into the row, is its minimum of 0.3.
        run("click 1 " + (glass.x1() - 10 + 150) + " " + glass.y1()); // the slider's left end: 0.3
        assertTrue(played.isEmpty(), "no sound with Menu sounds off");
        assertEquals(0.3, saved().getAsJsonObject("globals").get("glass").getAsDouble(), 1e-9);
        // 0.3 × 255 = 76.5, which gives alpha 0x4C over the same base colour.
        assertEquals(0x4C101018, panelFill());
        // HUD size (all) at its right end doubles every HUD.
        enable("fps", true);
        Op size = op("HUD size (all)");
        // 280 = 150 + 130 is the slider's right end, a HUD size of 2.
        run("click 1 " + (size.x1() - 10 + 280) + " " + size.y1());
        Op fps = mc.runFrame().ops.stream().filter(o -> o.kind().equals("text") && o.text().startsWith("FPS: ")).findFirst().orElseThrow();
        // Text is 6 px per character, so at size 2 each character takes 12 px.
        assertEquals(2 * 6 * fps.text().length(), fps.x2() - fps.x1());
        assertTrue(fps.shadow());
        click("Text shadow");
        assertFalse(drawn(mc.runFrame().ops, "FPS: ").shadow());
        // The global options are set back for later tests.
        GlobalOpts.set("shadow", 1);
        GlobalOpts.set("hudScale", 1);
        GlobalOpts.set("menuSounds", 1);
        GlobalOpts.set("glass", 0.7);
    }

    private static int panelFill() {
        // The panel's base fill is the fill spanning exactly 85..555.
        return mc.runFrame().ops.stream().filter(o -> o.kind().equals("fill") && o.x1() == 85 && o.x2() == 555)
                .findFirst().orElseThrow().color();
    }

    @Test
    void newProfileCopiesAndSwitchingRestoresEachProfilesModules() throws Exception {
        openMenu();
        // Clock is off in Default, so the copy starts with it off too.
        enable("clock", false);
        click("General");
        click("Profiles");
        // A new profile copies the current one and becomes active as "Profile 2".
        click("+ New (copy of this one)");
        assertEquals("Profile 2", Config.get().profile);
        assertTrue(mc.runFrame().texts().containsAll(List.of("Default", "Profile 2", "Active")));
        enable("clock", true);
        // Switching back to Default restores its modules, so Clock is off again.
        click("Default");
        assertFalse(module("clock").enabled());
        assertEquals("Default", saved().get("profile").getAsString());
        click("Profile 2");
        assertTrue(module("clock").enabled());
        // The saved modules follow the active profile.
        assertTrue(savedModule("clock").get("enabled").getAsBoolean());
    }

    @Test
    void resetAllGivesTheWindowItsOwnTitleBack() throws Exception {
        openMenu();
        enable("window_title", true);
        // Window Title needs ticks to set the title.
        run("tick 20");
        assertEquals("ZalsaVik - Singleplayer", mc.getWindow().getTitle());
        click("General");
        click("Reset all modules");
        // Reset needs a second click on the confirm text.
        click("Click again to confirm");
        run("tick 40");
        // After the reset, ticks give the window the game's own title back, and Window Title is
        // saved as off.
        assertEquals("Minecraft 26.3 - Singleplayer", mc.getWindow().getTitle());
        assertFalse(savedModule("window_title").get("enabled").getAsBoolean());
    }

    @Test
    void keysTabRebindsAKeyAndEscapeCancels() throws Exception {
        openMenu();
        // The zoom key is put back to its default first, so the rebind starts from a known key.
        Master.zoomKey.setKey(Master.zoomKey.getDefaultKey());
        click("General");
        click("Keys");
        click("Zoom");
        assertTrue(mc.runFrame().texts().contains("Press a key..."));
        run("key 10");
        assertEquals(10, Master.zoomKey.getKey().value());
        // The binding is written to options.txt under the zoom key's name.
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("key_key.redclientmaster.zoom:keyboard.10"));
        click("Zoom");
        // Key 41 while waiting for a key cancels: the binding stays 10, and the menu stays open.
        run("key 41");
        assertEquals(10, Master.zoomKey.getKey().value());
        assertInstanceOf(MasterScreen.class, mc.gui.screen());
        assertFalse(mc.runFrame().texts().contains("Press a key..."));
    }
}
