/*
 * Shows a pausing dialog after a caught crash, keeping the Throwable and the optional saved report
 * path it was built with. init reloads the theme and lays out four glass buttons in a two-by-two
 * grid inside the centred panel. extractBackground redraws the panel and its text every frame,
 * fading them in over 200 ms counted from when the screen object was made. The copy actions set
 * the copied string, and the background then shows it at the panel's top right.
 */
package com.zalsavik.master.gui;

import com.zalsavik.master.Theme;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

/**
 * Shown after a crash was caught while the game keeps running: a small glass dialog
 * that explains what happened and offers a way back to the menu.
 */
public class RecoveredScreen extends Screen {
    /**
     * Panel size in GUI pixels; init and extractBackground centre it with the same formula, so the
     * buttons and the panel line up.
     */
    private static final int PW = 380, PH = 178;

    private final Throwable error;
    private final Path report;
    /**
     * Set when the object is built rather than in init, so running init again does not restart the
     * fade-in.
     */
    private final long opened = System.currentTimeMillis();
    /**
     * Status text for the top right; an empty string means nothing is drawn there.
     */
    private String copied = "";

    public RecoveredScreen(Throwable error, Path report) {
        super(Component.literal("Recovered from a crash"));
        this.error = error;
        this.report = report;
    }

    @Override
    protected void init() {
        // The accent is copied into the shared Gfx.ACCENT before the buttons are built, because
        // the button renderers and the background read it on every frame.
        Theme.reload();
        Gfx.ACCENT = Theme.accent();
        int x = (width - PW) / 2, y = (height - PH) / 2;
        // Each button takes half the panel's inner width: (380 - 36 - 8) / 2 = 168, leaving 18 px
        // margins and an 8 px gap. The first row sits 62 px above the panel bottom and the second
        // row 28 px below it.
        int bw = (PW - 36 - 8) / 2, by = y + PH - 62;

        button(x + 18, by, bw, "Back to the main menu", true,
                () -> minecraft.gui.setScreen(new TitleScreen()));
        button(x + 18 + bw + 8, by, bw, "Quit the game", false, () -> minecraft.stop());
        button(x + 18, by + 28, bw, "Copy the error", false, () -> {
            StringWriter sw = new StringWriter();
            // The whole stack trace goes to the clipboard, not just the message.
            error.printStackTrace(new PrintWriter(sw));
            minecraft.keyboardHandler.setClipboard(sw.toString());
            copied = "Copied";
        });
        // Without a report the button is still added, but showReport returns at once.
        button(x + 18 + bw + 8, by + 28, bw,
                report == null ? "No report was saved" : "Show the crash report", false,
                this::showReport);
    }

    private void button(int x, int y, int w, String label, boolean primary, Runnable run) {
        // Height is fixed at 22. The hover value sets the background opacity from 0.20 up to 0.90
        // and, for the primary button only, the accent tint from 0.40 up to 0.70; other buttons
        // pass 0 as the tint.
        addRenderableWidget(new GlassWidget(x, y, w, 22, (g, b, mx, my) -> {
            Gfx.glass(g, b.getX(), b.getY(), b.getWidth(), b.getHeight(), 6,
                    0.20f + b.hover * 0.70f, 1f, primary ? Gfx.fade(Gfx.ACCENT, 0.40f + b.hover * 0.30f) : 0);
            g.centeredText(font, label, b.getX() + b.getWidth() / 2, b.getY() + 7,
                    0xFFF5F5FA);
        }).press(e -> run.run()));
    }

    private void showReport() {
        if (report == null) return;
        try {
            // On Windows the report is revealed in Explorer. On other systems, or if starting the
            // process throws, the absolute path goes to the clipboard instead.
            String os = System.getProperty("os.name", "").toLowerCase();
            if (os.contains("win")) {
                // Open Explorer with the report selected.
                new ProcessBuilder("explorer.exe", "/select,", report.toAbsolutePath().toString()).start();
            } else {
                minecraft.keyboardHandler.setClipboard(report.toAbsolutePath().toString());
                copied = "Path copied";
            }
        } catch (Exception e) {
            minecraft.keyboardHandler.setClipboard(report.toAbsolutePath().toString());
            copied = "Path copied";
        }
    }

    // Escape does not close the dialog; the user picks one of the buttons.
    @Override public boolean shouldCloseOnEsc() { return false; }
    /**
     * Marks the dialog as one that pauses the game while open.
     */
    @Override public boolean isPauseScreen() { return true; }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
        super.extractBackground(g, mx, my, pt);
        // The fade factor rises linearly from 0 to 1 over 200 ms: 100 ms after opening f is 0.5,
        // and from then on it is clamped at 1.
        float f = Math.min(1f, (System.currentTimeMillis() - opened) / 200f);
        int x = (width - PW) / 2, y = (height - PH) / 2;
        Gfx.glass(g, x, y, PW, PH, 12, 0f, f, 0x0C101018);
        // Accent rail beside the title.
        Gfx.rrect(g, x + 18, y + 16, 3, 28, 1, Gfx.fade(Gfx.ACCENT, f));
        g.text(font, "The game hit a problem, but it is still running", x + 28, y + 16,
                Gfx.fade(0xFFF5F5FA, f), true);
        g.text(font, "ZalsaVik BetterCrashes brought you back instead of closing", x + 28, y + 30,
                Gfx.fade(0xFFB4B4C4, f), false);

        // Simple class name plus ": message" when a message exists, e.g. "IllegalStateException:
        // bad state"; it is trimmed to the 344 px inner width.
        String msg = error.getClass().getSimpleName()
                + (error.getMessage() == null ? "" : ": " + error.getMessage());
        g.text(font, Gfx.trim(font, msg, PW - 36), x + 18, y + 56,
                Gfx.fade(0xFFFFB0B0, f), false);
        String where = report == null
                ? "The crash report could not be saved." : "Report: " + report.getFileName();
        g.text(font, Gfx.trim(font, where, PW - 36), x + 18, y + 70,
                Gfx.fade(0xFFB4B4C4, f), false);
        List<String> advice = Gfx.wrap(font,
                "Going back to the main menu is safe. If it happens again, restart the game.", PW - 36, 2);
        for (int k = 0; k < advice.size(); k++)
            g.text(font, advice.get(k), x + 18, y + 84 + k * 10, Gfx.fade(0xFFB4B4C4, f), false);
        // Right-aligned so the text ends 18 px in from the panel's right edge, on the same line as
        // the title.
        if (!copied.isEmpty())
            g.text(font, copied, x + PW - 18 - font.width(copied), y + 16,
                    Gfx.fade(Gfx.ACCENT, f), true);
    }
}
