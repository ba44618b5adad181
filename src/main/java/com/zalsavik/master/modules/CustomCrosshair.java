/*
 * Draws a replacement crosshair at the GUI centre from slider and toggle options: a cross, a dot
 * or a hollow square, white or hue-coloured, with an optional dark outline painted first beneath
 * it. draw reads every option on each call, so a changed setting shows on the next frame.
 */
package com.zalsavik.master.modules;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Replaces the vanilla crosshair with your own, in which you customize its size, thickness, shape and color.
 */
public final class CustomCrosshair extends com.zalsavik.master.Module {
    public CustomCrosshair() {
        super("crosshair", "Custom Crosshair",
                "Your own crosshair instead of the vanilla one.",
                Category.VISUAL, false);
        slider("shape", "Shape (0 cross, 1 dot, 2 square)", 0, 2, 0, 1);
        slider("size", "Size", 2, 16, 6, 1);
        slider("thickness", "Thickness", 1, 4, 1, 1);
        slider("gap", "Gap", 0, 8, 2, 1);
        slider("hue", "Color (hue)", 0, 360, 0, 10);
        toggle("white", "White instead of color", true);
        toggle("outline", "Dark outline", true);
    }

    /**
     * Returns an opaque ARGB colour; the hue slider (0 to 360) is scaled to 0..1 for HSBtoRGB,
     * e.g. 180 gives 0.5, and the alpha byte is forced to FF.
     */
    private int color() {
        if (flag("white")) return 0xFFFFFFFF;
        float hue = (float) (opt("hue") / 360.0);
        return 0xFF000000 | java.awt.Color.HSBtoRGB(hue, 0.9f, 1f);
    }

    public void draw(GuiGraphicsExtractor g) {
        int cx = g.guiWidth() / 2, cy = g.guiHeight() / 2;
        int size = (int) opt("size"), t = (int) opt("thickness"), gap = (int) opt("gap");
        int col = color();
        boolean outline = flag("outline");
        int shape = (int) opt("shape");

        if (shape == 1) { // dot
            // The dot's half-size comes from thickness, not size, with a minimum of 1; thickness 2
            // gives a 4 by 4 square.
            int r = Math.max(1, t);
            if (outline) g.fill(cx - r - 1, cy - r - 1, cx + r + 1, cy + r + 1, 0xCC000000);
            g.fill(cx - r, cy - r, cx + r, cy + r, col);
        } else if (shape == 2) { // square
            int r = size;
            // The outline frame is one pixel larger on each side and two pixels thicker, so one
            // dark pixel shows around the coloured frame.
            if (outline) box(g, cx - r - 1, cy - r - 1, cx + r + 1, cy + r + 1, t + 2, 0xCC000000);
            box(g, cx - r, cy - r, cx + r, cy + r, t, col);
        } else { // classic cross
            // Arms are centred on the middle line by shifting half the thickness; with thickness
            // 3, half is 1, so a horizontal bar spans cy-1 to cy+2.
            int half = t / 2;
            int[][] arms = {
                    {cx - gap - size, cy - half, cx - gap, cy - half + t}, // left
                    {cx + gap, cy - half, cx + gap + size, cy - half + t}, // right
                    {cx - half, cy - gap - size, cx - half + t, cy - gap}, // top
                    {cx - half, cy + gap, cx - half + t, cy + gap + size}, // bottom
            };
            if (outline) for (int[] a : arms)
                g.fill(a[0] - 1, a[1] - 1, a[2] + 1, a[3] + 1, 0xCC000000);
            for (int[] a : arms) g.fill(a[0], a[1], a[2], a[3], col);
        }
    }

    /**
     * Draws a hollow rectangle as four filled strips of width t along its edges; the corners get
     * painted twice.
     */
    private static void box(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int t, int c) {
        g.fill(x1, y1, x2, y1 + t, c);
        g.fill(x1, y2 - t, x2, y2, c);
        g.fill(x1, y1, x1 + t, y2, c);
        g.fill(x2 - t, y1, x2, y2, c);
    }
}
