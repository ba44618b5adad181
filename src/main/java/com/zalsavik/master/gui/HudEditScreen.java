/*
 * Lets the player move HUD elements by dragging outlines drawn over the live HUD. Each frame the
 * screen dims, draws every enabled HUD module, then outlines the bounds each one reports. A press
 * picks the element under the cursor and stores it and its grab offset; each drag writes the
 * module's saved x and y; release ends the drag and saves the config once. A right click clears
 * the saved position and saves.
 */
package com.zalsavik.master.gui;

import com.zalsavik.master.Config;
import com.zalsavik.master.GlobalOpts;
import com.zalsavik.master.HudModule;
import com.zalsavik.master.Master;
import com.zalsavik.master.Modules;
import com.zalsavik.master.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Edit HUD: drag any HUD element to move it (right click puts it back), Esc returns to the menu. */
public class HudEditScreen extends Screen {

    /**
     * The element being dragged, or null. While it is set, only that element is highlighted,
     * not the hovered one.
     */
    private HudModule drag;
    /**
     * Pointer offset from the element's padded origin, taken at press time so the element keeps
     * its place under the cursor instead of jumping.
     */
    private double grabX;
    private double grabY;

    public HudEditScreen() { super(Component.literal("Edit HUD")); }

    /**
     * Reloads Theme when the screen opens, so outlines use the current accent colour.
     */
    @Override protected void init() { Theme.reload(); Gfx.ACCENT = Theme.accent(); }

    @Override public boolean isPauseScreen() { return false; }

    /** The HUD modules that are switched on, in drawing order. */
    private List<HudModule> shown() {
        List<HudModule> out = new ArrayList<>();
        for (HudModule h : Modules.huds()) if (h.enabled()) out.add(h);
        return out;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partial) {
        // Covers the whole screen with translucent black (alpha 0x60) before the HUD is drawn over
        // it.
        g.fill(0, 0, width, height, 0x60000000);
        for (HudModule h : shown()) {
            try { h.render(g, minecraft); } catch (Exception e) { Master.LOGGER.warn("HUD module {} failed to draw", h.id, e); }
        }

        // Outline everything the HUD is showing.
        HudModule hover = hit(mx, my);
        for (HudModule h : shown()) {
            int[] b = h.bounds(minecraft, width, height);
            // An element is highlighted if it is being dragged, or if nothing is being dragged and
            // the cursor is over it.
            boolean hot = h == drag || (drag == null && h == hover);
            int c = hot ? Gfx.ACCENT : 0x88FFFFFF;
            // Four 1-pixel strips on the inside edge: top, bottom, left, right. For b = {10, 20,
            // 50, 12} the top strip covers x 10..60 at row 20, and the bottom strip covers row 31.
            g.fill(b[0], b[1], b[0] + b[2], b[1] + 1, c);
            g.fill(b[0], b[1] + b[3] - 1, b[0] + b[2], b[1] + b[3], c);
            g.fill(b[0], b[1], b[0] + 1, b[1] + b[3], c);
            g.fill(b[0] + b[2] - 1, b[1], b[0] + b[2], b[1] + b[3], c);
            // The module name sits 10 px above the outline, but never above y = 2, so an
            // element at the top edge still shows its label.
            if (hot) g.text(font, h.name, b[0], Math.max(2, b[1] - 10), 0xFFF5F5FA, true);
        }

        String tip = "Drag an element to move it   -   Right click: put it back   -   Esc: back to the menu";
        // The panel is centred and 8 px wider than the text on each side. The text is drawn over
        // it at y 11.
        Gfx.glass(g, (width - font.width(tip)) / 2 - 8, 6, font.width(tip) + 16, 18, 6, 0.10F, 1F, 0);
        g.text(font, tip, (width - font.width(tip)) / 2, 11, 0xFFF5F5FA, true);
        // With no HUD on, nothing is outlined and nothing can be picked.
        if (shown().isEmpty())
            g.text(font, "No HUD module is on. Switch some on in the menu first.", width / 2 - 120, height / 2, 0xFFB4B4C4, true);
    }

    /**
     * Returns the element under (x, y), or null. When rectangles overlap, the last match in
     * drawing order wins.
     */
    private HudModule hit(double x, double y) {
        HudModule found = null;
        for (HudModule h : shown()) {
            int[] b = h.bounds(minecraft, width, height);
            if (Gfx.in(x, y, b[0], b[1], b[2], b[3])) found = h;  // last drawn wins
        }
        return found;
    }

    /** Padding around the content, scaled like the drawn plate. */
    private static int pad(HudModule h) {
        return Math.round(HudModule.PAD * (float) (h.state().scale * GlobalOpts.hudScale()));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        HudModule h = hit(e.x(), e.y());
        // Returning to the superclass when nothing was hit.
        if (h == null) return super.mouseClicked(e, doubleClick);
        // Clearing the position, then saving right away, puts the element back at its slot.
        // Nothing is dragged.
        if (e.button() == 3) {                                      // right click: put it back
            h.state().x = null;
            h.state().y = null;
            Config.save();
            return true;
        }
        // Any other button is consumed but does nothing.
        if (e.button() != 1) return true;
        int[] b = h.bounds(minecraft, width, height);
        int pad = pad(h);
        // The saved position is the bounds origin plus pad. An unmoved element therefore gets
        // x - grabX = b[0] + pad.
        grabX = e.x() - (b[0] + pad);                               // keep the grab offset, no jump
        grabY = e.y() - (b[1] + pad);
        drag = h;
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (drag == null) return super.mouseDragged(e, dx, dy);
        int[] b = drag.bounds(minecraft, width, height);
        int pad = pad(drag);
        // Clamps the element so its bounds (nx - pad) stay on screen. Example: width 320, b[2] =
        // 60, pad 3 keeps nx within 3..263.
        int nx = (int) Math.max(pad, Math.min(width - b[2] + pad, e.x() - grabX));
        int ny = (int) Math.max(pad, Math.min(height - b[3] + pad, e.y() - grabY));
        // Positions change in memory only. The config is saved once, on release.
        drag.state().x = nx;
        drag.state().y = ny;
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        // The superclass also receives every release.
        if (drag != null) { drag = null; Config.save(); }
        return super.mouseReleased(e);
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // Esc or the menu key (Right Shift by default) replaces this screen with the menu.
        if (e.input() == 41 || Master.openKey != null && Master.openKey.matches(e)) {
            minecraft.gui.setScreen(new MasterScreen());
            return true;
        }
        return super.keyPressed(e);
    }

    @Override public boolean shouldCloseOnEsc() { return false; }
}
