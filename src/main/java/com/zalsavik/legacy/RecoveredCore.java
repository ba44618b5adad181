/*
 * Shows a panel after a caught crash, naming the throwable and where its report went, with four
 * buttons: back to the main menu, quit, copy the stack trace, and show the report. Rendering and
 * click handling share one layout through box(i), so each button is tested exactly where it is
 * drawn. The fade-in is timed from the opened timestamp taken when the instance is built. Clicks
 * set the status text in copied, which later frames draw at the panel's top right. Mouse input
 * arrives through a subclass that forwards it to onClick.
 */
package com.zalsavik.legacy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;

public abstract class RecoveredCore extends class_437 {

    /**
     * Panel width and height. Both box and the render method centre the panel with these values,
     * so the two places must change together.
     */
    private static final int PW = 380;
    private static final int PH = 178;
    private final Throwable error;
    private final Path report;
    private final long opened = System.currentTimeMillis();
    /**
     * Status text shown at the panel's top right, where empty means nothing is drawn; the copy
     * actions in onClick set it.
     */
    private String copied = "";
    private final String[] labels = new String[4];

    protected RecoveredCore(Throwable error, Path report) {
        super(class_2561.method_43470("Recovered from a crash"));
        this.error = error;
        this.report = report;
        labels[0] = "Back to the main menu";
        labels[1] = "Quit the game";
        labels[2] = "Copy the error";
        // The fourth label depends on report because clicking that button does nothing when no
        // report was saved.
        labels[3] = report == null ? "No report was saved" : "Show the crash report";
    }

    @Override
    protected void method_25426() {
        // Re-reads the theme file each time the screen is set up, so the accent colour drawn below
        // matches the current config.
        Theme.reload();
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return true;
    }

    /**
     * Returns {x, y, width, height} for button i in a two-by-two grid: i % 2 picks the column, i /
     * 2 picks the row, and rows sit 28 pixels apart starting 62 pixels above the panel bottom. For
     * a 480 by 270 window, x0 = 50 and y0 = 46, so the first row is at y 162 and box(3) is {244,
     * 190, 168, 22}.
     */
    private int[] box(int i) {
        int x0 = (field_22789 - PW) / 2;
        int y0 = (field_22790 - PH) / 2;
        int bw = 168;
        int by = y0 + PH - 62;
        return new int[]{x0 + 18 + (i % 2) * (bw + 8), by + (i / 2) * 28, bw, 22};
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        class_327 font = this.field_22793;
        // Fade in over the first 200 ms.
        float f = Math.min(1f, (System.currentTimeMillis() - opened) / 200f);

        // f is the fade-in progress: after 100 ms it is 0.5, and from 200 ms on it stays 1. Every
        // colour below is passed through Gfx.fade with it.
        int x0 = (field_22789 - PW) / 2;
        int y0 = (field_22790 - PH) / 2;

        g.method_25294(0, 0, field_22789, field_22790, Gfx.fade(0xB0000000, f));
        Gfx.glass(g, x0, y0, PW, PH, 12, 0, f, 0x0C101018);

        Gfx.rrect(g, x0 + 18, y0 + 16, 3, 28, 1, Gfx.fade(Theme.accent, f));
        g.method_51433(font, "The game hit a problem, but it is still running",
                x0 + 28, y0 + 16, Gfx.fade(0xFFF5F5FA, f), true);
        g.method_51433(font, "ZalsaVik BetterCrashes brought you back instead of closing",
                x0 + 28, y0 + 30, Gfx.fade(0xFFB4B4C4, f), false);

        // The exception's simple class name, plus its message after a colon when there is one,
        // trimmed to the panel's inner width.
        String msg = error.getClass().getSimpleName()
                + (error.getMessage() == null ? "" : ": " + error.getMessage());
        g.method_51433(font, Gfx.trim(font, msg, PW - 36), x0 + 18, y0 + 56,
                Gfx.fade(0xFFFFB0B0, f), false);

        String where = report == null ? "The crash report could not be saved."
                : "Report: " + report.getFileName();
        g.method_51433(font, Gfx.trim(font, where, PW - 36), x0 + 18, y0 + 70,
                Gfx.fade(0xFFB4B4C4, f), false);
        g.method_51433(font, "Going back to the main menu is safe. If it happens again, restart the game.",
                x0 + 18, y0 + 84, Gfx.fade(0xFFB4B4C4, f), false);

        // copied is drawn right-aligned 18 pixels inside the panel edge, positioned using its
        // measured font width.
        if (!copied.isEmpty()) {
            g.method_51433(font, copied,
                    x0 + PW - 18 - font.method_1727(copied), y0 + 16,
                    Gfx.fade(Theme.accent, f), true);
        }

        for (int i = 0; i < 4; i++) {
            int[] b = box(i);
            boolean over = Gfx.in(mouseX, mouseY, b[0], b[1], b[2], b[3]);
            // Only the first button gets an accent-tinted fill, stronger while hovered; the others
            // pass 0.
            Gfx.glass(g, b[0], b[1], b[2], b[3], 6, over ? 0.9f : 0.2f, f,
                    i == 0 ? Gfx.fade(Theme.accent, over ? 0.7f : 0.4f) : 0);
            // Centres the label horizontally by subtracting its text width from the box width.
            g.method_51433(font, labels[i],
                    b[0] + (b[2] - font.method_1727(labels[i])) / 2, b[1] + 7,
                    Gfx.fade(0xFFF5F5FA, f), false);
        }
    }

    /**
     * Returns true for every click, so the screen always reports the click as handled. Buttons
     * other than 0 do nothing, and the first box containing the point picks the action.
     */
    protected boolean onClick(double x, double y, int button) {
        if (button != 0) {
            return true;
        }
        for (int i = 0; i < 4; i++) {
            int[] b = box(i);
            if (!Gfx.in(x, y, b[0], b[1], b[2], b[3])) continue;
            class_310 mc = class_310.method_1551();
            if (i == 0) {
                mc.method_1507(new class_442());
            } else if (i == 1) {
                mc.method_1592();
            } else if (i == 2) {
                // Prints the full stack trace into a string, hands it to field_1774.method_1455,
                // then sets the status text.
                StringWriter sw = new StringWriter();
                error.printStackTrace(new PrintWriter(sw));
                mc.field_1774.method_1455(sw.toString());
                copied = "Copied";
            } else if (report != null) {
                try {
                    // When os.name contains "win", explorer.exe is started with /select, and the
                    // report's absolute path. Elsewhere, and whenever starting that process
                    // throws, the path goes to method_1455 instead and the status reads Path
                    // copied.
                    if (System.getProperty("os.name", "").toLowerCase().contains("win")) {
                        new ProcessBuilder("explorer.exe", "/select,",
                                report.toAbsolutePath().toString()).start();
                    } else {
                        mc.field_1774.method_1455(report.toAbsolutePath().toString());
                        copied = "Path copied";
                    }
                } catch (Exception e) {
                    mc.field_1774.method_1455(report.toAbsolutePath().toString());
                    copied = "Path copied";
                }
            }
            return true;
        }
        return true;
    }
}
