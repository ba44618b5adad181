package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.Op;
import org.junit.jupiter.api.Test;

/** The launcher theme file, as the menu reads it when it opens. */
class ThemeTest {

    /** Opens the menu with Right Shift and returns its first frame. */
    private static List<Op> openMenu() {
        mc.gui.setScreen(null);
        run("key 229", "tick");
        return mc.lastFrame.ops;
    }

    /** The title's colour once the opening fade is over. */
    private static int titleColour() throws InterruptedException {
        Thread.sleep(200);
        return drawn(mc.runFrame().ops, "ZalsaVik").color();
    }

    @Test
    void theThemeFileSetsTheAccentAndTheAnimation() throws Exception {
        run("join", "mouse 0 0");
        // The seventh card (fourth row) starts entering 156 ms after opening: on the first frame
        // its name is 10 px low while animations run, and in place (y 288) without them.
        String card = Modules.ALL.get(6).name;
        Path theme = dir.resolve("config/redclientmaster-theme.json");
        Files.writeString(theme, "{\"accent\": \"#3366CC\", \"anim\": false}");
        assertEquals(288, drawn(openMenu(), card).y1());
        assertEquals(0xFF3366CC, titleColour());

        // A broken file is logged and the defaults stay.
        Files.writeString(theme, "{\"accent\": \"#3366CC\",");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        List<Op> first;
        try {
            first = openMenu();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Could not read the launcher theme"), log::toString);
        assertEquals(298, drawn(first, card).y1());
        assertEquals(0xFFFF2D3D, titleColour());

        // No file: the red default, animated.
        Files.delete(theme);
        assertEquals(298, drawn(openMenu(), card).y1());
        assertEquals(0xFFFF2D3D, titleColour());
    }
}
