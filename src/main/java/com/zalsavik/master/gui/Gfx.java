/*
 * Drawing helpers for the glass look of the menu and the recovery screen, all on the game's
 * GuiGraphicsExtractor: rounded panels built from fills, colour fades and mixes, and text trimmed
 * or wrapped to a pixel width. ACCENT is the theme accent that the screens copy in from Theme when
 * they open; the base opacity of every panel is the "Glass opacity" general option.
 */
package com.zalsavik.master.gui;

import com.zalsavik.master.GlobalOpts;
import com.zalsavik.master.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Glass panels, colours and text fitting. */
public final class Gfx {

    /** The accent colour the screens draw with, copied from Theme when a screen opens. */
    public static int ACCENT = 0xFFFF2D3D;

    private Gfx() {}

    /**
     * A translucent rounded panel: a dark base whose opacity is the Glass opacity option, a white
     * sheen of strength highlight (0..1), an optional tint colour (0 for none) and a thin rim, all
     * faded by alpha.
     */
    public static void glass(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius,
                             float highlight, float alpha, int tint) {
        int base = (int) (Math.max(0, Math.min(1, GlobalOpts.glass())) * 255) << 24 | 0x101018;
        rrect(g, x, y, w, h, radius, fade(base, alpha));
        if (highlight > 0) rrect(g, x, y, w, h, radius, fade(0x28FFFFFF, highlight * alpha));
        if (tint != 0) rrect(g, x, y, w, h, radius, fade(tint, alpha));
        rborder(g, x, y, w, h, radius, fade(0x33FFFFFF, alpha), fade(0x11FFFFFF, alpha));
    }

    /** The colour with its alpha multiplied by f (clamped to 0..1). */
    public static int fade(int argb, float f) {
        float k = Math.max(0, Math.min(1, f));
        return Math.round((argb >>> 24) * k) << 24 | (argb & 0xFFFFFF);
    }

    /** Channel by channel from a (t = 0) to b (t = 1). */
    public static int mix(int a, int b, float t) {
        int out = 0;
        for (int sh = 0; sh < 32; sh += 8) {
            int ca = a >>> sh & 0xFF, cb = b >>> sh & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << sh;
        }
        return out;
    }

    /** How far row i of a corner of radius r is pulled in. */
    private static int inset(int r, int i) {
        double d = r - i - 0.5;
        return (int) Math.round(r - Math.sqrt(r * r - d * d));
    }

    /** A filled rectangle with rounded corners; the radius follows the theme's corners. */
    public static void rrect(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int argb) {
        int r = Math.min(Theme.round(radius), Math.min(w, h) / 2);
        for (int i = 0; i < r; i++) {
            int in = inset(r, i);
            g.fill(x + in, y + i, x + w - in, y + i + 1, argb);
            g.fill(x + in, y + h - i - 1, x + w - in, y + h - i, argb);
        }
        g.fill(x, y + r, x + w, y + h - r, argb);
    }

    /** A 1-pixel rounded outline shading from top (colour a) to bottom (colour b). */
    public static void rborder(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int a, int b) {
        int r = Math.min(Theme.round(radius), Math.min(w, h) / 2);
        g.fill(x + r, y, x + w - r, y + 1, a);
        g.fill(x + r, y + h - 1, x + w - r, y + h, b);
        g.fillGradient(x, y + r, x + 1, y + h - r, a, b);
        g.fillGradient(x + w - 1, y + r, x + w, y + h - r, a, b);
    }

    /** Whether (px, py) lies inside the rectangle. */
    public static boolean in(double px, double py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** The text cut to fit maxWidth pixels, ending in "..." when it was cut. */
    public static String trim(Font font, String s, int maxWidth) {
        if (font.width(s) <= maxWidth) return s;
        String t = s;
        while (!t.isEmpty() && font.width(t + "...") > maxWidth) t = t.substring(0, t.length() - 1);
        return t.stripTrailing() + "...";
    }

    /**
     * Word-wraps to maxWidth pixels. With maxLines above 0 at most that many lines come back, the
     * last one trimmed with "..." when text was left over; 0 means no limit.
     */
    public static List<String> wrap(Font font, String s, int maxWidth, int maxLines) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : s.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && font.width(next) > maxWidth) {
                lines.add(line);
                line = word;
            } else {
                line = next;
            }
        }
        if (!line.isEmpty()) lines.add(line);
        if (maxLines > 0 && lines.size() > maxLines) {
            String rest = String.join(" ", lines.subList(maxLines - 1, lines.size()));
            lines = new ArrayList<>(lines.subList(0, maxLines - 1));
            lines.add(trim(font, rest, maxWidth));
        }
        return lines;
    }

    /** Whether the text needs more than maxLines lines at that width. */
    public static boolean longer(Font font, String s, int maxWidth, int maxLines) {
        return wrap(font, s, maxWidth, 0).size() > maxLines;
    }
}
