/*
 * Lets the player move HUD elements by dragging outlines drawn over the live HUD. Each frame the
 * screen dims, draws the HUD through Hud.drawAll, then outlines every rectangle in Hud.BOUNDS,
 * which maps a module id to {x, y, width, height}. A press picks the element under the cursor and
 * stores its id and grab offset; each drag writes the module's px and py options; release ends the
 * drag and saves the config once. A right click removes px and py and saves. A subclass has to
 * route input events to onClick, onDrag, onRelease and onKey.
 */
package com.zalsavik.legacy;

import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** Edit HUD: drag any HUD element to move it (right click puts it back), Esc returns to the menu. */
public abstract class HudEditCore extends class_437 {

    /**
     * Id of the element being dragged, or null. While it is set, only that element is highlighted,
     * not the hovered one.
     */
    private String dragId;
    /**
     * Pointer offset from the element's padded origin, taken at press time so the element keeps
     * its place under the cursor instead of jumping.
     */
    private double grabX;
    private double grabY;

    protected HudEditCore() { super(class_2561.method_43470("Edit HUD")); }

    /**
     * Reloads Theme when the screen opens, so outlines use the current accent colour.
     */
    @Override protected void method_25426() { Theme.reload(); }

    @Override public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 g, int mx, int my, float partial) {
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        // Covers the whole screen with translucent black (alpha 0x60) before the HUD is drawn over
        // it.
        g.method_25294(0, 0, field_22789, field_22790, 0x60000000);
        Hud.drawAll(g, mc);

        // Outline everything the HUD is showing.
        String hover = hit(mx, my);
        for (Map.Entry<String, int[]> e : Hud.BOUNDS.entrySet()) {
            int[] b = e.getValue();
            // An element is highlighted if it is being dragged, or if nothing is being dragged and
            // the cursor is over it.
            boolean hot = e.getKey().equals(dragId) || (dragId == null && e.getKey().equals(hover));
            int c = hot ? Theme.accent : 0x88FFFFFF;
            // Four 1-pixel strips on the inside edge: top, bottom, left, right. For b = {10, 20,
            // 50, 12} the top strip covers x 10..60 at row 20, and the bottom strip covers row 31.
            g.method_25294(b[0], b[1], b[0] + b[2], b[1] + 1, c);
            g.method_25294(b[0], b[1] + b[3] - 1, b[0] + b[2], b[1] + b[3], c);
            g.method_25294(b[0], b[1], b[0] + 1, b[1] + b[3], c);
            g.method_25294(b[0] + b[2] - 1, b[1], b[0] + b[2], b[1] + b[3], c);
            if (hot) {
                Mod m = Mods.get(e.getKey());
                // The module name sits 10 px above the outline, but never above y = 2, so an
                // element at the top edge still shows its label.
                if (m != null) g.method_51433(font, m.name, b[0], Math.max(2, b[1] - 10), 0xFFF5F5FA, true);
            }
        }

        String tip = "Drag an element to move it   -   Right click: put it back   -   Esc: back to the menu";
        // The panel is centred and 8 px wider than the text on each side. The text is drawn over
        // it at y 11.
        Gfx.glass(g, (field_22789 - font.method_1727(tip)) / 2 - 8, 6, font.method_1727(tip) + 16, 18, 6, 0.10F, 1F, 0);
        g.method_51433(font, tip, (field_22789 - font.method_1727(tip)) / 2, 11, 0xFFF5F5FA, true);
        // An empty BOUNDS means nothing is outlined and nothing can be picked.
        if (Hud.BOUNDS.isEmpty())
            g.method_51433(font, "No HUD module is on. Switch some on in the menu first.", field_22789 / 2 - 120, field_22790 / 2, 0xFFB4B4C4, true);
    }

    /**
     * Returns the id of the element under (x, y), or null. When rectangles overlap, the last match
     * in BOUNDS iteration order wins.
     */
    private String hit(double x, double y) {
        String found = null;
        for (Map.Entry<String, int[]> e : Hud.BOUNDS.entrySet()) {
            int[] b = e.getValue();
            if (Gfx.in(x, y, b[0], b[1], b[2], b[3])) found = e.getKey();  // last drawn wins
        }
        return found;
    }

    protected boolean onClick(double x, double y, int button) {
        String id = hit(x, y);
        // Returning false lets the press fall through to the superclass handler.
        if (id == null) return false;
        Mod m = Mods.get(id);
        if (m == null) return false;
        // Removing px and py, then saving right away, drops the stored position. Nothing is
        // dragged.
        if (button == 1) {                                          // right click: put it back
            Cfg.get().state(id).opts.remove("px");
            Cfg.get().state(id).opts.remove("py");
            Cfg.save();
            return true;
        }
        // Any other button is consumed but does nothing.
        if (button != 0) return true;
        int[] b = Hud.BOUNDS.get(id);
        // Padding scales with the module's size and the global HUD scale. Example: size 1.0 and
        // hudScale 1.5 give round(4.5) = 5.
        int pad = Math.round(3 * (float) (m.opt("size") * Cfg.get().global("hudScale", 1.0)));
        // px and py mark the bounds origin plus pad. An unmoved element therefore gets x - grabX =
        // b[0] + pad.
        grabX = x - (b[0] + pad);                                   // keep the grab offset, no jump
        grabY = y - (b[1] + pad);
        dragId = id;
        return true;
    }

    protected boolean onDrag(double x, double y) {
        if (dragId == null) return false;
        Mod m = Mods.get(dragId);
        int[] b = Hud.BOUNDS.get(dragId);
        // The drag is still consumed if the module or its bounds have vanished, but nothing moves.
        if (m == null || b == null) return true;
        int pad = Math.round(3 * (float) (m.opt("size") * Cfg.get().global("hudScale", 1.0)));
        // Clamps the element so its bounds (nx - pad) stay on screen. Example: width 320, b[2] =
        // 60, pad 3 keeps nx within 3..263.
        int nx = (int) Math.max(pad, Math.min(field_22789 - b[2] + pad, x - grabX));
        int ny = (int) Math.max(pad, Math.min(field_22790 - b[3] + pad, y - grabY));
        // Positions change in memory only. The config is saved once, on release.
        m.setOpt("px", nx);
        m.setOpt("py", ny);
        return true;
    }

    protected boolean onRelease() {
        // Always returns false, so the superclass also receives every release.
        if (dragId != null) { dragId = null; Cfg.save(); }
        return false;
    }

    protected boolean onKey(int keyCode) {
        // Esc or the configured menu key (right shift by default) replaces this screen with a new
        // MenuScreen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == Cfg.get().key("menu", GLFW.GLFW_KEY_RIGHT_SHIFT)) {
            class_310.method_1551().method_1507(new MenuScreen());
            return true;
        }
        return false;
    }

    @Override public boolean method_25422() { return false; }
}
