/*
 * Gives each HUD element a saved position, scale, background opacity and text colour from its
 * Config.State, while subclasses supply only content size and drawing. position() and bounds()
 * serve the dragging editor, and render() draws the same box through a pose transform. Both paths
 * multiply the module's scale by the global HUD scale, so the editor's hit-boxes line up with the
 * drawn plates.
 */
package com.zalsavik.master;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Base for adjustable HUD text elements.
 *
 * Each HUD owns a scale + a background plate + a text colour, and draws itself at
 * a position it exposes for the dragging editor. Subclasses only have to describe
 * their content via contentWidth / contentHeight / draw.
 */
public abstract class HudModule extends Module {

    private final int slot; // default vertical stack slot so HUDs don't overlap at start
    public static final int PAD = 3;

    protected HudModule(String id, String name, String description, int slot) {
        this(id, name, description, slot, Category.HUD);
    }

    protected HudModule(String id, String name, String description, int slot, Category category) {
        super(id, name, description, category, false);
        this.slot = slot;
    }

    @Override
    public boolean isHud() {
        return true;
    }

    /** Unscaled content width in pixels. */
    protected abstract int contentWidth(Minecraft mc, Font font);

    /** Unscaled content height in pixels. */
    protected abstract int contentHeight(Minecraft mc, Font font);

    /** Draws the text content with its top-left at (0, 0), with colour `color` (ARGB). */
    protected abstract void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, int color);

    /** {width, height} of the current content. */
    public int[] rawSize(Minecraft mc) {
        return new int[]{contentWidth(mc, mc.font), contentHeight(mc, mc.font)};
    }

    /** Default top-left position, stacked by slot. */
    public int[] defaultPos(int screenW, int screenH) {
        // Defaults stack 16 pixels apart at x = 4, so slot 2 starts at (4, 36). Screen size is not
        // used.
        return new int[]{4, 4 + slot * 16};
    }

    /** Current top-left position: saved position if set, else the default. */
    public int[] position(int screenW, int screenH) {
        Config.State s = state();
        int[] d = defaultPos(screenW, screenH);
        return new int[]{s.x != null ? s.x : d[0], s.y != null ? s.y : d[1]};
    }

    /** On-screen bounds {x, y, w, h} for drag hit-testing in the editor. */
    public int[] bounds(Minecraft mc, int screenW, int screenH) {
        Font font = mc.font;
        int[] p = position(screenW, screenH);
        double sc = state().scale * GlobalOpts.hudScale();
        // The padding is scaled with the content. For content 50x9, PAD 3 and a total scale of
        // 2.0, the box is 112x30 and starts 6 pixels above and left of the position.
        int w = (int) Math.round((contentWidth(mc, font) + PAD * 2) * sc);
        int h = (int) Math.round((contentHeight(mc, font) + PAD * 2) * sc);
        return new int[]{p[0] - (int) Math.round(PAD * sc), p[1] - (int) Math.round(PAD * sc), w, h};
    }

    public void render(GuiGraphicsExtractor g, Minecraft mc) {
        Font font = mc.font;
        if (font == null) return;
        Config.State s = state();
        int[] p = position(g.guiWidth(), g.guiHeight());
        float sc = (float) (s.scale * GlobalOpts.hudScale());
        int w = contentWidth(mc, font);
        int h = contentHeight(mc, font);

        // Translating before scaling keeps the position in unscaled screen pixels, while the plate
        // and text grow outward from that corner.
        g.pose().pushMatrix();
        g.pose().translate(p[0], p[1]);
        g.pose().scale(sc, sc);

        // Background plate, alpha is driven by the per-module "bg" setting (0-100).
        if (s.bg > 0) {
            // Maps 0-100 to an alpha byte over black. For example, bg 35 gives 35*255/100 = 89.
            int a = Math.min(255, s.bg * 255 / 100);
            g.fill(-PAD, -PAD, w + PAD, h + PAD, a << 24);
        }

        // Forces full alpha onto the saved RGB so the text is never transparent.
        draw(g, mc, font, 0xFF000000 | (s.color & 0xFFFFFF));
        g.pose().popMatrix();
    }
}
