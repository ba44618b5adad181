package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.util.List;

import com.zalsavik.master.gui.HudEditScreen;
import com.zalsavik.master.gui.MasterScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor.Op;
import org.junit.jupiter.api.Test;

/** Edit HUD: opened from the menu, driven with the mouse and keys. */
class HudEditorTest {

    /** Opens Edit HUD from the menu's sidebar pill. */
    private static void editHud() {
        if (!(mc.gui.screen() instanceof MasterScreen)) run("key 229", "tick");
        Op pill = drawn(mc.runFrame().ops, "Edit HUD");
        run("click 1 " + pill.x1() + " " + pill.y1());
        assertInstanceOf(HudEditScreen.class, mc.gui.screen());
    }

    private static JsonObject savedFps() throws Exception {
        return saved().getAsJsonObject("modules").getAsJsonObject("fps");
    }

    @Test
    void editHudOutlinesDragsAndResetsHuds() throws Exception {
        run("join");
        GlobalOpts.set("menuAnim", 0);
        editHud();
        // The FPS HUD (slot 0, at 4,4) hovered: its 3 px plate outlined in the accent, its name
        // above; another HUD outlined in white; the hint bar.
        run("mouse 6 6");
        List<Op> ops = mc.runFrame().ops;
        assertTrue(ops.stream().anyMatch(o -> o.kind().equals("fill") && o.x1() == 1 && o.y1() == 1
                && o.y2() == 2 && o.color() == 0xFFFF2D3D));
        assertTrue(ops.stream().anyMatch(o -> "FPS".equals(o.text()) && o.x1() == 1 && o.y1() == 2));
        Op coords = drawn(ops, "XYZ: ");
        assertTrue(ops.stream().anyMatch(o -> o.kind().equals("fill") && o.x1() == coords.x1() - 3
                && o.y1() == coords.y1() - 3 && o.y2() == coords.y1() - 2 && o.color() == 0x88FFFFFF));
        assertTrue(ops.stream().anyMatch(o -> o.text() != null && o.text().startsWith("Drag an element to move it")));

        // Dragging by (100, 50) moves it and the release saves; the HUD draws there afterwards.
        run("press 1", "mouse 106 56");
        assertFalse(savedFps().has("x"), "saved only on release");
        run("release 1");
        assertEquals(104, savedFps().get("x").getAsInt());
        assertEquals(54, savedFps().get("y").getAsInt());
        run("key 41");
        assertInstanceOf(MasterScreen.class, mc.gui.screen());
        mc.gui.setScreen(null);
        Op fps = drawn(mc.runFrame().ops, "FPS: ");
        assertEquals(List.of(104, 54), List.of(fps.x1(), fps.y1()));

        // Dragged past the top left corner it stays inside: its plate at 0,0.
        editHud();
        run("mouse 106 56", "press 1", "mouse -300 -300", "release 1");
        assertEquals(3, savedFps().get("x").getAsInt());
        assertEquals(3, savedFps().get("y").getAsInt());
        // A right click puts it back at its slot.
        run("click 3 5 5");
        assertFalse(savedFps().has("x") || savedFps().has("y"));
        assertEquals(List.of(4, 4), List.of(drawn(mc.runFrame().ops, "FPS: ").x1(), drawn(mc.lastFrame.ops, "FPS: ").y1()));
        run("key 229");
        assertInstanceOf(MasterScreen.class, mc.gui.screen());

        // With no HUD on there is nothing to outline.
        for (HudModule h : Modules.huds()) h.setEnabled(false);
        editHud();
        assertTrue(mc.runFrame().texts().contains("No HUD module is on. Switch some on in the menu first."));
    }
}
