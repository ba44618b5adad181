/*
 * Draws a centred two-pane menu panel and routes mouse and keyboard input back to whatever was
 * drawn. Each call to method_25394 clears `hits` and refills it with rectangles and callbacks
 * while painting the category rail and the current page: module card grid, per-module settings,
 * presets, general options and profiles, or key bindings. onClick then scans that list from the
 * newest entry backwards, so input always acts on the layout of the last drawn frame. Hover and
 * switch animations live in maps keyed by string ids and are eased by the frame delta `dt`. Every
 * page change goes through go(), which also resets scroll, focus, key-binding and confirm state.
 */
package com.zalsavik.legacy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_437;

/** ZalsaVik Master menu. Modules live on a searchable grid; each card toggles the module, favorites it,
 *  reorders it and opens its settings. Presets, a rebindable key menu, general options and profiles sit in the rail. */
public abstract class MenuCore extends class_437 {

    /**
     * Panel size, rail width, card height and spacing; everything else is derived from these, e.g.
     * cw() = 470 - 106 - 28 = 336 and cardW() = (336 - 8) / 2 = 164.
     */
    private static final int PW = 470, PH = 272, SIDE_W = 106, CARD_H = 58, GAP = 8;

    /**
     * The order matters: inCat treats index 0 as all, 1 as favorites, 2 as the new list, and maps
     * index 3 onward to Mod.Cat.values()[idx - 3], so the names from "HUD" on have to follow that
     * enum's order.
     */
    private static final String[] CAT_NAMES = {"All", "Favorites", "New", "HUD", "Utility", "Visual", "Performance", "Hypixel", "SkyBlock"};

    /**
     * Each name is both the row label and the key looked up in Mods.PRESETS; a name with no entry
     * applies an empty set. PRESET_DESC is matched to these by index.
     */
    private static final String[] PRESET_NAMES = {"PvP", "Survival", "Explorer", "Hypixel", "SkyBlock", "Performance", "Minimal"};
    private static final String[] PRESET_DESC = {
            "FPS, CPS, keystrokes, armor, potions, combo, reach, ping, toggle sprint, zoom and free look",
            "Coordinates, direction, biome, light, armor, health, hunger, waypoints, death counter and game time",
            "Coordinates, nether coordinates, chunk, waypoints, biome, light, game time, zoom and free look",
            "Target info, item counters, hit sound, chat cleaner and alerts, mention highlight, low health warning",
            "SkyBlock stats, bars, date, slayer, dungeon, secrets, mining, gear score and rare drop alerts",
            "FPS, memory and every setting that makes the game run faster",
            "Just the FPS counter"};

    /**
     * Plain RGB without alpha: renderSettings ORs in a full alpha only when drawing and compares
     * m.color() against these raw values to mark the selected swatch.
     */
    private static final int[] SWATCHES = {0xFFFFFF, 0xFF5555, 0xFFAA00, 0xFFFF55, 0x55FF55, 0x55FFFF, 0x5599FF, 0xFF77FF};

    // Per-instance click router: rebuilt each frame.
    private record Hit(int x, int y, int w, int h, boolean clipped, IntConsumer click, DoubleConsumer drag) {}

    /**
     * The render switch sends any page without its own case, which is only GENERAL, to
     * renderGeneral.
     */
    private enum Page { GRID, SETTINGS, GENERAL, KEYS, PRESETS }

    /**
     * Static, so the last chosen category outlives this instance and seeds catIdx the next time
     * the menu is built.
     */
    private static int savedCat = 0;

    private final List<Hit> hits = new ArrayList<>();
    /**
     * Animation progress per control id, never cleared; two controls that share an id in one frame
     * would also share one hover value.
     */
    private final Map<String, Float> hover = new HashMap<>();
    /**
     * Switch positions per id, kept apart from hover so a card's on/off slide and its hover glow
     * animate independently.
     */
    private final Map<String, Float> sw = new HashMap<>();
    /**
     * Start time for the opening fade and for the 250 ms window in which the menu key cannot close
     * the menu.
     */
    private final long opened = System.currentTimeMillis();
    private long pageAt = opened;            // when the current page was entered — staggers row entrance
    /**
     * Last frame time in nanoseconds; `dt` is derived from it in method_25394 and `fade` is
     * recomputed there on every call.
     */
    private long lastNs = System.nanoTime();
    private float dt, fade = 1f;

    private int catIdx = savedCat;
    private Page page = Page.GRID;
    private Mod open;
    /**
     * `scroll` is the target offset in pixels and `scrollView` the eased value actually used for
     * drawing.
     */
    private int scroll;
    private float scrollView;
    /**
     * Holds the slider hit from press to release; its drag consumer captured that frame's track
     * position.
     */
    private Hit dragging;
    private String binding;                    // our own key being rebound
    private class_304 bindingKm;               // a vanilla keybind being rebound
    private boolean confirmReset;              // click-twice guard for reset-all
    private boolean confirmDelete;             // click-twice guard for profile delete
    private int genTab;                        // General page tab: 0 General, 1 Profiles
    private String query = "";
    private boolean searchFocus;
    private String nameText = "";              // the profile-name edit box
    private boolean nameFocus;
    private double lastClickX, lastClickY;     // where the last click landed, for zones inside a row or card
    private double lastMx;                     // latest cursor x (a click on a slider jumps there)
    private Mod tipMod;                        // detailed tooltip (a module's FULL description)
    private String tipText;                    // plain label tooltip (for truncated text)
    private int tipX, tipY;

    /**
     * The title component is built from a fixed literal; all layout is computed per draw call.
     */
    protected MenuCore() { super(class_2561.method_43470("ZalsaVik Master")); }

    /**
     * Only reloads Theme; positions come from the current size on every draw, so nothing else
     * needs preparing here.
     */
    @Override
    protected void method_25426() { Theme.reload(); }

    @Override
    public boolean method_25421() { return false; }

    // ─── Geometry helpers ───
    private int px() { return (field_22789 - PW) / 2; }
    /**
     * px() and py() centre the panel on field_22789 and field_22790, e.g. 854 wide gives px = (854
     * - 470) / 2 = 192.
     */
    private int py() { return (field_22790 - PH) / 2; }
    /**
     * The content column starts 14 px right of the rail and 38 px below the panel top, leaving
     * room for the title or search row.
     */
    private int cx() { return px() + SIDE_W + 14; }
    private int cy() { return py() + 38; }
    private int cw() { return PW - SIDE_W - 28; }
    /**
     * Height of the scrollable area: 272 - 50 = 222 px.
     */
    private int viewH() { return PH - 50; }
    private int cardW() { return (cw() - GAP) / 2; }

    /** Animations on? (theme gate + the Animations toggle). */
    private boolean animOn() {
        // Both gates must agree: the theme flag and the stored "anim" global, where a missing
        // value defaults to 1 and counts as on.
        return Theme.anim && Cfg.get().global("anim", 1) >= 0.5;
    }

    /** 0→1 entrance for row/card #i: staggered (index × 26 ms) ease-out over 230 ms. */
    private float ent(int i) {
        if (!animOn()) return 1f;
        // Each index starts 26 ms later and finishes 230 ms after its start, e.g. card 3 begins at
        // 78 ms and is at t = 0.5 by 193 ms, giving 1 - 0.5³ = 0.875.
        float t = Math.max(0, Math.min(1, (System.currentTimeMillis() - pageAt - i * 26L) / 230f));
        return 1f - (1f - t) * (1f - t) * (1f - t); // ease-out cubic
    }

    /** Jump to another page and restart the entrance sweep. */
    private void go(Page p, Mod m) {
        // Resetting `pageAt` restarts every row's entrance, and both scroll values go to zero so
        // the new page appears at its top without easing.
        page = p; open = m; scroll = 0; scrollView = 0; pageAt = System.currentTimeMillis();
        confirmReset = false; confirmDelete = false;
        // Leaving a page cancels any pending rebind and drops focus from both text boxes, so
        // keystrokes are never applied to a page no longer shown.
        binding = null; bindingKm = null; searchFocus = false; nameFocus = false;
        // The General tab index survives only when General itself is reopened; every other page
        // resets it to the first tab.
        genTab = p == Page.GENERAL ? genTab : 0;
    }

    private boolean inCat(Mod m, int idx) {
        // Index 0 accepts every module; 1 and 2 test membership in the favorites list and in
        // Mods.NEW_IDS.
        if (idx == 0) return true;
        if (idx == 1) return Cfg.get().favs.contains(m.id);
        if (idx == 2) return Mods.NEW_IDS.contains(m.id);          // the "New" list
        // Indexes from 3 on compare the module's category with the enum constant at idx - 3.
        return m.cat == Mod.Cat.values()[idx - 3];
    }

    private List<Mod> visible() {
        List<Mod> out = new ArrayList<>();
        // Search is case-insensitive and ignores surrounding spaces; a module matches when the
        // text appears in either its name or its description.
        String q = query.trim().toLowerCase();
        for (Mod m : Mods.ALL) {
            if (!inCat(m, catIdx)) continue;
            if (!q.isEmpty() && !m.name.toLowerCase().contains(q) && !m.desc.toLowerCase().contains(q)) continue;
            out.add(m);
        }
        // Sorting by position in Mods.newOrder() replaces list order; an id missing from that list
        // gets -1 from indexOf and sorts first.
        if (catIdx == 2) {   // "New" tab shows its own saved order, not list order
            List<String> order = Mods.newOrder();
            out.sort(Comparator.comparingInt(x -> order.indexOf(x.id)));
        }
        return out;
    }

    private int maxScroll() {
        // The keys page has three own-key rows plus one per vanilla binding, 23 px each, against
        // the view less 4 px, e.g. 40 bindings give 43 × 23 - 218 = 771.
        if (page == Page.KEYS) {
            int rows = 3 + class_310.method_1551().field_1690.field_1839.length;
            return Math.max(0, rows * 23 - (viewH() - 4));
        }
        // Cards fill two columns, so the row count rounds up: 5 cards make 3 rows, 3 × 66 - 8 -
        // 222 is negative, and the result clamps to 0.
        int rows = (visible().size() + 1) / 2;
        return Math.max(0, rows * (CARD_H + GAP) - GAP - viewH());
    }

    /**
     * Counts enabled modules in a category regardless of the search text, so the rail numbers
     * don't change while typing.
     */
    private int countOn(int idx) {
        int n = 0;
        for (Mod m : Mods.ALL) if (inCat(m, idx) && m.enabled()) n++;
        return n;
    }

    private float hov(String id, boolean on) {
        float v = hover.getOrDefault(id, 0f);
        // Exponential approach at rate 14 per second: at dt = 0.016 it closes about 22% of the
        // remaining gap each frame, and never overshoots because the factor is capped at 1.
        v += ((on ? 1f : 0f) - v) * Math.min(1f, dt * 14f);
        hover.put(id, v);
        return v;
    }

    private float sw(String id, boolean on) {
        // A first lookup starts at the target, so a switch drawn for the first time shows its
        // state without sliding.
        float v = sw.getOrDefault(id, on ? 1f : 0f);
        float target = on ? 1f : 0f;
        // Linear travel limited to 8 per second, so a full 0→1 slide takes 125 ms regardless of
        // frame rate.
        v += Math.max(-dt * 8f, Math.min(dt * 8f, target - v));
        sw.put(id, v);
        return v;
    }

    /**
     * Plain hits have no drag consumer; `clipped` marks hits inside the scrolling viewport, which
     * onClick filters separately.
     */
    private void hit(int x, int y, int w, int h, boolean clipped, IntConsumer click) {
        hits.add(new Hit(x, y, w, h, clipped, click, null));
    }

    private void text(class_332 g, String s, int x, int y, int col) { g.method_51433(field_22793, s, x, y, col, true); }
    private void plain(class_332 g, String s, int x, int y, int col) { g.method_51433(field_22793, s, x, y, col, false); }

    private void click() {
        // Silent when the "sounds" global is below 0.5; a missing value defaults to on.
        if (Cfg.get().global("sounds", 1) < 0.5) return;
        // Any throwable from playing the sound is swallowed, so a failed sound never stops the
        // click's action.
        try { class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1f)); }
        catch (Throwable ignored) {}
    }

    // ─── Primitives ───
    /** Switch: 30×14 track that tints to the accent as it turns on, 10px knob that slides. */
    private void drawSwitch(class_332 g, int x, int y, float a, float f) {
        // The track colour blends from a faint white toward the accent as `a` goes from 0 to 1.
        int track = Gfx.mix(0x44FFFFFF, Gfx.fade(Theme.accent, 0.85f), a);
        Gfx.rrect(g, x, y, 30, 14, 7, Gfx.fade(track, f));
        Gfx.rborder(g, x, y, 30, 14, 7, Gfx.fade(0x66FFFFFF, f), Gfx.fade(0x22FFFFFF, f));
        // The knob sits 2 px inside the track and moves 16 px across the full range, from x + 2 at
        // off to x + 18 at on.
        Gfx.rrect(g, x + 2 + (int) (a * 16), y + 2, 10, 10, 5, Gfx.fade(0xFFFFFFFF, f));
    }

    private void button(class_332 g, String id, int x, int y, int w, int h, String label, int tint, int mx, int my, Runnable run) {
        // Each button needs a unique `id` because its hover value is looked up by that string.
        float hv = hov(id, Gfx.in(mx, my, x, y, w, h));
        Gfx.glass(g, x, y, w, h, 6, 0.10f + hv * 0.8f, fade, tint);
        // The label is trimmed to the width less 6 px and then centred on whatever width the
        // trimmed text has.
        String t = Gfx.trim(field_22793, label, w - 6);
        text(g, t, x + (w - field_22793.method_1727(t)) / 2, y + (h - 8) / 2, Gfx.fade(0xFFF5F5FA, fade));
        // The callback always plays the click sound before running the action.
        hit(x, y, w, h, false, b -> { click(); run.run(); });
    }

    private void switchRow(class_332 g, String id, int y, String label, boolean on, int mx, int my, int i, Runnable toggle) {
        // Row fade combines the opening fade with the row's staggered entrance, so index `i` sets
        // both timing and order.
        float f = fade * ent(i);
        float hv = hov(id, Gfx.in(mx, my, cx(), y, cw(), 22));
        Gfx.glass(g, cx(), y, cw(), 22, 6, hv * 0.5f, f, 0);
        text(g, Gfx.trim(field_22793, label, 150), cx() + 10, y + 7, Gfx.fade(0xFFF5F5FA, f));
        // Only labels wider than the 150 px drawing budget get a tooltip, and only once hover has
        // mostly eased in.
        if (hv > 0.6f && field_22793.method_1727(label) > 150) { tipText = label; tipX = mx; tipY = my; }   // full label on a tooltip
        drawSwitch(g, cx() + 170, y + 4, sw(id, on), f);
        // The whole 22 px row is the hit, not just the switch at cx() + 170.
        hit(cx(), y, cw(), 22, false, b -> { click(); toggle.run(); });
    }

    /** Slider row; the track is draggable at any time. */
    private void sliderRow(class_332 g, String id, int y, String label, double value, double min, double max, double step, String fmt, int mx, int my, int i, DoubleConsumer set) {
        // Same layout as switchRow, with a 120 px track in place of the switch.
        float f = fade * ent(i);
        float hv = hov(id, Gfx.in(mx, my, cx(), y, cw(), 22));
        Gfx.glass(g, cx(), y, cw(), 22, 6, hv * 0.5f, f, 0);
        text(g, Gfx.trim(field_22793, label, 150), cx() + 10, y + 7, Gfx.fade(0xFFF5F5FA, f));
        if (hv > 0.6f && field_22793.method_1727(label) > 150) { tipText = label; tipX = mx; tipY = my; }
        int bx = cx() + 170, bw = 120;
        // Values outside min..max draw the knob pinned at an end.
        double t = Math.max(0, Math.min(1, (value - min) / (max - min)));
        int kx = bx + (int) (t * bw);
        Gfx.rrect(g, bx, y + 10, bw, 3, 1, Gfx.fade(0x40FFFFFF, f));
        // The filled part is at least 2 px wide, so a value at the minimum still shows some
        // accent.
        Gfx.rrect(g, bx, y + 10, Math.max(2, kx - bx), 3, 1, Gfx.fade(Theme.accent, f));
        Gfx.rrect(g, kx - 3, y + 5, 7, 12, 3, Gfx.fade(0xFFFFFFFF, f));
        plain(g, String.format(fmt, value), bx + bw + 10, y + 7, Gfx.fade(0xFFB4B4C4, f));
        // Maps a cursor x to a value: on a 0.5–2.0 track with step 0.1, 30 px into the 120 px
        // track gives t = 0.25, value 0.875, rounded to 9 steps, about 0.9, then clamped to range.
        DoubleConsumer apply = cursorX -> {
            double tt = Math.max(0, Math.min(1, (cursorX - bx) / bw));
            double v = Math.round((min + tt * (max - min)) / step) * step;
            set.accept(Math.max(min, Math.min(max, v)));
        };
        // A click jumps to lastMx, which onClick sets to the click position before dispatching;
        // later drags pass their own x to the same `apply`.
        hits.add(new Hit(cx(), y, cw(), 22, false, b -> apply.accept(lastMx), apply));
    }

    // ─── Render ───
    @Override
    public void method_25394(class_332 g, int mx, int my, float partial) {
        long now = System.nanoTime();
        // Capping dt at 0.1 s keeps a long stall from snapping every animation in one step.
        dt = Math.min(0.1f, (now - lastNs) / 1e9f);
        lastNs = now;
        lastMx = mx;
        // The glass opacity global is copied into Gfx before anything is drawn, so a slider change
        // shows on the next frame.
        Gfx.opacity = (float) Cfg.get().global("glass", 0.7);
        // Opening fade 0→1 — snaps straight in when animations are off.
        float f0 = Math.min(1f, (System.currentTimeMillis() - opened) / 180f);
        // Ease-out quadratic over 180 ms, e.g. 90 ms in gives 1 - 0.5² = 0.75; animations off
        // means full opacity at once.
        fade = animOn() ? 1f - (1f - f0) * (1f - f0) : 1f;
        // Cleared before drawing, so only controls drawn this frame are clickable, and later hit()
        // calls take priority because onClick scans from the end.
        hits.clear();
        // Smooth page scroll: lerp toward the target so wheel/page transitions glide.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        // With animations off the rate is 100 per second, so any frame of 10 ms or more moves the
        // view straight to the target.
        scrollView += (scroll - scrollView) * Math.min(1f, dt * (animOn() ? 16f : 100f));
        // Snaps the last fraction of a pixel so the view settles exactly on the target.
        if (Math.abs(scroll - scrollView) < 0.4f) scrollView = scroll;
        g.method_25294(0, 0, field_22789, field_22790, Gfx.fade(0xA0000000, fade));

        int x0 = px(), y0 = py();
        Gfx.glass(g, x0, y0, PW, PH, 12, 0.0f, fade, 0x0C101018);
        Gfx.glass(g, x0 + 5, y0 + 5, SIDE_W - 4, PH - 10, 9, 0.0f, fade, 0x16000000);

        // Brand
        text(g, "ZalsaVik", x0 + 16, y0 + 14, Gfx.fade(Theme.accent, fade));
        plain(g, "Master", x0 + 16, y0 + 25, Gfx.fade(0xFFB4B4C4, fade));

        // Category rail (with counts of enabled modules)
        for (int i = 0; i < CAT_NAMES.length; i++) {
            // The loop index is copied to a final local so the click lambda captures this row's
            // category.
            final int idx = i;
            int bx = x0 + 10, by = y0 + 40 + i * 16, bw = SIDE_W - 20;
            boolean sel = page == Page.GRID && catIdx == i;
            float hv = hov("cat" + i, Gfx.in(mx, my, bx, by, bw, 15));
            // Unselected rows skip the glass until hover rises past 0.03, so idle rows draw only
            // text.
            if (sel || hv > 0.03f) Gfx.glass(g, bx, by, bw, 15, 5, sel ? 0.9f : hv * 0.6f, fade, sel ? Theme.accent(0x28) : 0);
            text(g, CAT_NAMES[i], bx + 8, by + 4, Gfx.fade(sel ? 0xFFF5F5FA : 0xFFB4B4C4, fade));
            String n = String.valueOf(countOn(i));
            plain(g, n, bx + bw - 8 - field_22793.method_1727(n), by + 4, Gfx.fade(0xFFB4B4C4, fade));
            // Choosing a category also writes savedCat and returns to the grid from any page.
            hit(bx, by, bw, 15, false, b -> { click(); catIdx = idx; savedCat = idx; go(Page.GRID, null); });
        }

        // Presets / Keys / General / Edit HUD (bottom of rail)
        int bx = x0 + 10, bw = SIDE_W - 20, by0 = y0 + PH - 104;
        // Clicking the button of the page already shown returns to the grid, so each button
        // toggles.
        button(g, "presets", bx, by0, bw, 20, "Presets", page == Page.PRESETS ? Theme.accent(0x55) : 0, mx, my,
                () -> go(page == Page.PRESETS ? Page.GRID : Page.PRESETS, null));
        button(g, "keys", bx, by0 + 24, bw, 20, "Keys", page == Page.KEYS ? Theme.accent(0x55) : 0, mx, my,
                () -> go(page == Page.KEYS ? Page.GRID : Page.KEYS, null));
        button(g, "general", bx, by0 + 48, bw, 20, "General", page == Page.GENERAL ? Theme.accent(0x55) : 0, mx, my,
                () -> go(page == Page.GENERAL ? Page.GRID : Page.GENERAL, null));
        button(g, "edithud", bx, by0 + 72, bw, 20, "Edit HUD", Gfx.fade(Theme.accent, 0.5f), mx, my,
                () -> class_310.method_1551().method_1507(new HudEditScreen()));

        // Both tooltip sources are reset before the page draws; the page sets at most one of them
        // and it is drawn after everything else so it stays on top.
        tipMod = null;
        tipText = null;
        switch (page) {
            case GRID -> renderGrid(g, mx, my);
            // The settings page is skipped while no module is open, which keeps renderSettings
            // from reading a null `open`.
            case SETTINGS -> { if (open != null) renderSettings(g, mx, my); }
            case KEYS -> renderKeys(g, mx, my);
            case PRESETS -> renderPresets(g, mx, my);
            default -> renderGeneral(g, mx, my);
        }
        // A module tooltip takes precedence over a plain-label tooltip when both were set.
        if (tipMod != null) drawTip(g, mx, my);
        else if (tipText != null) drawTextTip(g, tipX, tipY);
    }

    /** A module's name and full description, wrapped next to the cursor. */
    private void drawTip(class_332 g, int mx, int my) {
        class_327 font = field_22793;
        // The box is as wide as the widest of the title and the wrapped lines, plus 16 px padding.
        List<String> lines = Gfx.wrap(font, tipMod.desc, 210, 0);
        int w = font.method_1727(tipMod.name);
        for (String l : lines) w = Math.max(w, font.method_1727(l));
        w += 16;
        // 14 px for the title, 10 px per description line and 8 px bottom padding.
        int h = 14 + lines.size() * 10 + 8;
        // The box stays at least 6 px from the right edge, and flips above the cursor if it would
        // come within 4 px of the bottom.
        int x = Math.min(mx + 12, field_22789 - w - 6);
        int y = my + 16 + h > field_22790 - 4 ? my - h - 6 : my + 16;
        Gfx.glass(g, x, y, w, h, 6, 0.40f, 1f, 0xCC0B0D16);
        text(g, tipMod.name, x + 8, y + 6, 0xFFF5F5FA);
        for (int k = 0; k < lines.size(); k++) plain(g, lines.get(k), x + 8, y + 18 + k * 10, 0xFFB4B4C4);
    }

    /** Plain wrapped tooltip for truncated labels — same glass style as the module one. */
    private void drawTextTip(class_332 g, int mx, int my) {
        class_327 font = field_22793;
        List<String> lines = Gfx.wrap(font, tipText, 210, 0);
        int w = 0;
        for (String l : lines) w = Math.max(w, font.method_1727(l));
        w += 16;
        // No title row, so the height is just 10 px per line plus 12 px padding.
        int h = lines.size() * 10 + 12;
        int x = Math.min(mx + 12, field_22789 - w - 6);
        int y = my + 16 + h > field_22790 - 4 ? my - h - 6 : my + 16;
        Gfx.glass(g, x, y, w, h, 6, 0.40f, 1f, 0xCC0B0D16);
        for (int k = 0; k < lines.size(); k++) plain(g, lines.get(k), x + 8, y + 6 + k * 10, 0xFFF5F5FA);
    }

    // ─── GRID: cards of all modules ───
    private void renderGrid(class_332 g, int mx, int my) {
        class_327 font = field_22793;
        List<Mod> list = visible();

        // Search + bulk actions
        {   // a focused box lights up to 0.8 alpha so you can see it's the live input
            // The search box brightens while focused.
            Gfx.glass(g, cx(), py() + 10, 156, 18, 6, searchFocus ? 0.8f : 0.1f, fade, 0x10000000);
            String shown = (query.isEmpty() && !searchFocus) ? "Search modules..."
                    : query + (searchFocus && (System.currentTimeMillis() / 500) % 2 == 0 ? "_" : "");
            plain(g, Gfx.trim(font, shown, 144), cx() + 6, py() + 15, Gfx.fade(query.isEmpty() ? 0xFFB4B4C4 : 0xFFF5F5FA, fade));
            // Clicking the box focuses search and unfocuses the profile-name box; onClick has
            // already cleared both flags, so clicking anywhere else drops focus.
            hit(cx(), py() + 10, 156, 18, false, b -> { searchFocus = true; nameFocus = false; });
        }
        if (list.isEmpty()) {
            // Favorites tab says what a star does
            plain(g, catIdx == 1 && query.isEmpty()
                            ? "No favorites yet - point at a card and click the star"
                            : "No modules match",
                    cx(), cy() + 12, Gfx.fade(0xFFB4B4C4, fade));
        }
        // Usage hint under the grid (the `...` card button opens the same page)
        plain(g, "Click: on/off   Right click or ...: settings", cx() + 3, py() + PH - 11, Gfx.fade(0xFFB4B4C4, fade * 0.8f));
        int bx = cx() + cw();
        // Bulk actions call visible() at click time, so they affect only the current category and
        // search matches.
        button(g, "alloff", bx - 42, py() + 10, 42, 16, "All off", 0, mx, my, () -> { for (Mod m : visible()) m.setEnabled(false); });
        button(g, "allon", bx - 90, py() + 10, 42, 16, "All on", 0, mx, my, () -> { for (Mod m : visible()) m.setEnabled(true); });

        // Two-column cards (entrance stagger: cascade down, left before right)
        g.method_44379(cx() - 3, cy(), cx() + cw() + 3, cy() + viewH());
        for (int i = 0; i < list.size(); i++) {
            Mod m = list.get(i);
            float e = ent(i), f = fade * e;
            // Even indexes go left and odd right; e.g. i = 5 is column 1, row 2, at cx() + 172 and
            // cy() + 132 minus the scroll.
            int x = cx() + (i % 2) * (cardW() + GAP);
            // During its entrance a card starts 10 px low and rises as ent(i) reaches 1.
            int y = cy() + (i / 2) * (CARD_H + GAP) - Math.round(scrollView) + (int) ((1f - e) * 10);
            // Cards fully outside the viewport are neither drawn nor given a hit, so hidden cards
            // cannot be clicked.
            if (y + CARD_H < cy() || y > cy() + viewH()) continue;
            int wd = cardW();
            // Hover also requires the cursor inside the viewport, so a card partly scrolled away
            // doesn't light up from the part that is hidden.
            boolean over = Gfx.in(mx, my, x, y, wd, CARD_H) && Gfx.in(mx, my, cx() - 3, cy(), cw() + 6, viewH());
            float hv = hov("card" + m.id, over);
            float a = sw("on" + m.id, m.enabled());
            boolean fav = Cfg.get().favs.contains(m.id);
            // The card glows more when hovered and a little more when on, tinted by the on-fade
            // `a`.
            Gfx.glass(g, x, y, wd, CARD_H, 7, hv * 0.7f + a * 0.2f, f, Gfx.fade(Theme.accent(0x2C), a));
            if (a > 0.02f) Gfx.rrect(g, x + 1, y + 9, 2, 40, 1, Gfx.fade(Theme.accent, f * a));
            // Title width leaves room for what the card shows on hover (star, arrows, settings) or for the star of a favorite
            text(g, Gfx.trim(font, m.name, hv > 0.35f ? wd - 80 : fav ? wd - 40 : wd - 30), x + 10, y + 8, Gfx.fade(0xFFF5F5FA, f));
            // Description under the title, word-wrapped to the card width (clipped to 2 lines — the rest is the tooltip)
            List<String> dl = Gfx.wrap(font, m.desc, wd - 18, 2);
            for (int k = 0; k < dl.size(); k++) plain(g, dl.get(k), x + 10, y + 21 + k * 10, Gfx.fade(0xFFB4B4C4, f));
            // Tooltip when the description or the title is clipped
            if (over && hv > 0.6f && (Gfx.longer(font, m.desc, wd - 18, 2)
                    || font.method_1727(m.name) > wd - 80)) {
                tipMod = m; tipX = mx; tipY = my;
            }
            drawSwitch(g, x + wd - 36, y + CARD_H - 17, a, f);
            // Hover-only icons reach full opacity once hover passes 0.625.
            float tf = f * Math.min(1f, hv * 1.6f);
            if (hv > 0.35f) {
                text(g, "<", x + wd - 62, y + 6, Gfx.fade(Gfx.in(mx, my, x + wd - 64, y, 12, 22) ? Theme.accent : 0xFFB4B4C4, tf));
                text(g, ">", x + wd - 50, y + 6, Gfx.fade(Gfx.in(mx, my, x + wd - 52, y, 12, 22) ? Theme.accent : 0xFFB4B4C4, tf));
                text(g, "...", x + wd - 17, y + 6, Gfx.fade(Gfx.in(mx, my, x + wd - 26, y, 26, 22) ? Theme.accent : 0xFFB4B4C4, tf));   // per-module settings page
            }
            if (fav || hv > 0.35f) {
                boolean onStar = Gfx.in(mx, my, x + wd - 40, y, 14, 22);
                text(g, "\u2605", x + wd - 37, y + 6, Gfx.fade(fav ? 0xFFFFD24A : onStar ? 0xFFF5F5FA : 0xFFB4B4C4, fav ? f : tf));
            }
            // Marked clipped, so right clicks reach it and clicks outside the viewport are
            // ignored.
            hit(x, y, wd, CARD_H, true, b -> {
                click();
                // Zones are measured from the card's top-left corner; along the top 22 px, from
                // the right edge: 0–26 settings, 26–40 star, 40–52 move down, 52–64 move up.
                double rx = lastClickX - x, ry = lastClickY - y;   // which zone was clicked
                // Any right click opens settings from anywhere on the card; e.g. on a 164 px card
                // a left click at rx = 140, ry = 10 also lands here.
                if (b == 1 || (ry < 22 && rx >= wd - 26)) { go(Page.SETTINGS, m); return; }   // ... or right click
                if (ry < 22 && rx >= wd - 40) {                    // ★ favorite
                    List<String> fv = Cfg.get().favs;
                    // remove returns false when the id is absent, so one click toggles the
                    // favorite either way.
                    if (!fv.remove(m.id)) fv.add(m.id);
                    Cfg.save();
                    return;
                }
                if (ry < 22 && rx >= wd - 52) {                    // > move down (in "New": that list's own order)
                    // The filter passed in makes the move skip modules hidden by the current
                    // category or search.
                    if (catIdx == 2) Mods.moveNew(m, 1, this::shown); else Mods.move(m, 1, this::shown);
                    return;
                }
                if (ry < 22 && rx >= wd - 64) {                    // < move up
                    if (catIdx == 2) Mods.moveNew(m, -1, this::shown); else Mods.move(m, -1, this::shown);
                    return;
                }
                // Any other spot on the card, including the switch, toggles the module.
                m.setEnabled(!m.enabled());
            });
        }
        g.method_44380();
        if (maxScroll() > 0) {
            // Thumb height is the visible share of the content with a 16 px floor, e.g. viewH 222
            // and maxScroll 222 give 111 px.
            int bh = Math.max(16, viewH() * viewH() / (viewH() + maxScroll()));
            // The thumb moves from the top to viewH - bh as scrollView goes from 0 to maxScroll.
            int by = cy() + (int) ((viewH() - bh) * scrollView / maxScroll());
            Gfx.rrect(g, cx() + cw() + 4, by, 3, bh, 1, Gfx.fade(0x66FFFFFF, fade));
        }
    }

    /** Filter for Mods.move: true when the module is actually on the grid. */
    private boolean shown(Mod m) { return visible().contains(m); }

    // ─── SETTINGS: per-module ───
    private void renderSettings(class_332 g, int mx, int my) {
        // Only reached through the render switch, which has already checked that `open` is not
        // null.
        Mod m = open;
        int y = cy();
        text(g, m.name, cx() + 70, py() + 16, Gfx.fade(0xFFF5F5FA, fade));
        button(g, "back", cx(), y, 60, 16, "< Back", 0, mx, my, () -> go(Page.GRID, null));
        button(g, "reset", cx() + cw() - 60, y, 60, 16, "Reset", 0, mx, my, () -> {
            // Reset clears every stored option for this module and saves at once.
            Cfg.get().state(m.id).opts.clear(); Cfg.save(); });
        y += 26;
        int i = 0;
        // Row index `i` keeps counting through all rows so the entrance stagger continues down the
        // page.
        switchRow(g, "en", y, "Enabled", m.enabled(), mx, my, i++, () -> m.setEnabled(!m.enabled()));
        y += 24;
        for (Mod.Setting s : m.settings) {
            // This page does not scroll (onScroll ignores it), so settings that would pass the
            // bottom of the view are not drawn.
            if (y > cy() + viewH() - 22) break;
            // Boolean settings are stored as 0.0 or 1.0 and saved on each toggle; slider changes
            // are saved when the drag ends, in onRelease.
            if (s.bool()) switchRow(g, "s" + s.key(), y, s.label(), m.flag(s.key()), mx, my, i++, () -> { m.setOpt(s.key(), m.flag(s.key()) ? 0.0 : 1.0); Cfg.save(); });
            else sliderRow(g, "s" + s.key(), y, s.label(), m.opt(s.key()), s.min(), s.max(), s.step(), s.step() >= 1 ? "%.0f" : "%.1f", mx, my, i++, v -> m.setOpt(s.key(), v));
            y += 24;
        }
        // HUD modules get a colour row and two position buttons under their settings.
        if (m.isHud()) {
            float f = fade * ent(i++);
            Gfx.glass(g, cx(), y, cw(), 22, 6, 0, f, 0);
            text(g, "Text color", cx() + 10, y + 7, Gfx.fade(0xFFF5F5FA, f));
            for (int k = 0; k < SWATCHES.length; k++) {
                int sx = cx() + 170 + k * 20;
                boolean sel = m.color() == SWATCHES[k];
                Gfx.rrect(g, sx - 1, y + 3, 16, 16, 4, Gfx.fade(sel ? 0xFFFFFFFF : 0x55FFFFFF, f));
                Gfx.rrect(g, sx + 1, y + 5, 12, 12, 3, Gfx.fade(0xFF000000 | SWATCHES[k], f));
                // The swatch value is copied into a local so each click lambda stores its own
                // colour.
                int c = SWATCHES[k];
                hit(sx - 1, y + 3, 16, 16, false, b -> { click(); m.setOpt("color", c); Cfg.save(); });
            }
            y += 24;
            button(g, "resetpos", cx(), y, 150, 20, "Reset position", 0, mx, my, () -> {
                // Removing the stored px and py entries leaves this module with no saved position.
                Cfg.get().state(m.id).opts.remove("px"); Cfg.get().state(m.id).opts.remove("py"); Cfg.save(); });
            button(g, "edithud2", cx() + 158, y, 150, 20, "Move in the HUD editor", 0, mx, my,
                    () -> class_310.method_1551().method_1507(new HudEditScreen()));
        }
    }

    // ─── PRESETS ───
    private void renderPresets(class_332 g, int mx, int my) {
        text(g, "Presets", cx(), py() + 16, Gfx.fade(0xFFF5F5FA, fade));
        int y = cy() + 2;
        for (int i = 0; i < PRESET_NAMES.length; i++) {
            final int idx = i;
            float f = fade * ent(i);
            float hv = hov("pre" + i, Gfx.in(mx, my, cx(), y, cw(), 34));
            Gfx.glass(g, cx(), y, cw(), 34, 7, hv * 0.8f, f, 0);
            text(g, PRESET_NAMES[i], cx() + 10, y + 7, Gfx.fade(0xFFF5F5FA, f));
            plain(g, Gfx.trim(field_22793, PRESET_DESC[i], cw() - 86), cx() + 10, y + 20, Gfx.fade(0xFFB4B4C4, f));
            text(g, "Apply", cx() + cw() - 12 - field_22793.method_1727("Apply"), y + 13, Gfx.fade(Theme.accent, f));
            // The whole row applies the preset, not just the "Apply" label, and then returns to
            // the grid.
            hit(cx(), y, cw(), 34, false, b -> {
                click();
                // A preset name missing from Mods.PRESETS applies an empty set.
                Mods.applyPreset(Mods.PRESETS.getOrDefault(PRESET_NAMES[idx], Set.of()));
                go(Page.GRID, null);
            });
            y += 38;
        }
    }

    // ─── GENERAL: global look/feel options + profiles ───
    private void renderGeneral(class_332 g, int mx, int my) {
        text(g, "General", cx(), py() + 16, Gfx.fade(0xFFF5F5FA, fade));
        // Tab strip: General | Profiles
        String[] tabs = {"General", "Profiles"};
        // Two tabs share the content width with a 6 px gap: (336 - 6) / 2 = 165 px each.
        int tw = (cw() - 6) / 2;
        for (int i = 0; i < 2; i++) {
            final int idx = i;
            int tx = cx() + i * (tw + 6), ty = cy();
            boolean sel = genTab == i;
            float hv = hov("gt" + i, Gfx.in(mx, my, tx, ty, tw, 17));
            Gfx.glass(g, tx, ty, tw, 17, 5, sel ? 0.9f : hv * 0.6f, fade, sel ? Theme.accent(0x28) : 0);
            String t = tabs[i];
            text(g, t, tx + (tw - field_22793.method_1727(t)) / 2, ty + 5, Gfx.fade(sel ? 0xFFF5F5FA : 0xFFB4B4C4, fade));
            // Opening the Profiles tab copies the active profile name into the edit box,
            // discarding unsaved typing.
            hit(tx, ty, tw, 17, false, b -> { click(); genTab = idx; confirmDelete = false; nameFocus = false;
                if (idx == 1) nameText = Cfg.get().profile; });
        }
        int y = cy() + 22;
        // The tab body starts 22 px below the tab strip.
        if (genTab == 1) renderProfiles(g, mx, my, y);
        else renderGeneralTab(g, mx, my, y);
    }

    private void renderGeneralTab(class_332 g, int mx, int my, int y) {
        Cfg c = Cfg.get();
        int i = 0;
        // Slider callbacks only write into globals; the value is saved when the drag ends, in
        // onRelease.
        sliderRow(g, "g_hud", y, "HUD size (all)", c.global("hudScale", 1), 0.5, 2.0, 0.1, "%.1fx", mx, my, i++, v -> c.globals.put("hudScale", v));
        y += 23;
        // These switches go through flip(), which treats a missing value as on and saves.
        switchRow(g, "g_shadow", y, "Text shadow", c.global("shadow", 1) >= 0.5, mx, my, i++, () -> flip("shadow"));
        y += 23;
        switchRow(g, "g_sounds", y, "Menu sounds", c.global("sounds", 1) >= 0.5, mx, my, i++, () -> flip("sounds"));
        y += 23;
        switchRow(g, "g_anim", y, "Menu animations", c.global("anim", 1) >= 0.5, mx, my, i++, () -> flip("anim"));
        y += 23;
        sliderRow(g, "g_glass", y, "Glass opacity", c.global("glass", 0.7), 0.3, 1.0, 0.05, "%.2f", mx, my, i++, v -> c.globals.put("glass", v));
        y += 23;
        // Safe mode reads with default 0, so it is off until set; flip() reads with default 1 and
        // so isn't used here.
        switchRow(g, "g_safe", y, "Hypixel safe mode", c.global("safe", 0) >= 0.5, mx, my, i++, () -> { c.globals.put("safe", c.global("safe", 0) >= 0.5 ? 0.0 : 1.0); Cfg.save(); });
        y += 27;
        int half = (cw() - GAP) / 2;
        button(g, "edithud3", cx(), y, half, 22, "Edit HUD", 0, mx, my, () -> class_310.method_1551().method_1507(new HudEditScreen()));
        // Reset needs two clicks; the first only arms confirmReset, and any page change through
        // go() disarms it.
        button(g, "resetall", cx() + half + GAP, y, half, 22, confirmReset ? "Click again to confirm" : "Reset all modules",
                Gfx.fade(Theme.accent, confirmReset ? 0.55f : 0.18f), mx, my, () -> {
                    if (!confirmReset) { confirmReset = true; return; }
                    // Clearing all module state and then re-enabling only modules that are on by
                    // default and are not HUD modules.
                    Cfg.get().mods.clear();
                    for (Mod m : Mods.ALL) Cfg.get().state(m.id).enabled = m.defaultOn && !m.isHud();
                    Cfg.save();
                    confirmReset = false;
                });
        y += 28;
        plain(g, "General options are the same in every profile.", cx() + 4, y, Gfx.fade(0xFFB4B4C4, fade));
    }

    /** Profiles tab: switch between up to 5 saved sets of which modules are on, their settings, and HUD
     *  positions. General options, favorites and keys are shared by every profile. */
    private void renderProfiles(class_332 g, int mx, int my, int y) {
        // One row per profile name; clicking switches to it and reloads the edit box with the new
        // active name.
        List<String> names = Cfg.profileNames();
        String cur = Cfg.get().profile;
        int i = 0;
        for (String name : names) {
            float f = fade * ent(i++);
            boolean act = name.equals(cur);
            float hv = hov("pf" + name, Gfx.in(mx, my, cx(), y, cw(), 22));
            Gfx.glass(g, cx(), y, cw(), 22, 6, act ? 0.8f : hv * 0.6f, f, act ? Theme.accent(0x2C) : 0);
            text(g, Gfx.trim(field_22793, name, 200), cx() + 10, y + 7, Gfx.fade(0xFFF5F5FA, f));
            String tag = act ? "Active" : "Click to use";
            plain(g, tag, cx() + cw() - 10 - field_22793.method_1727(tag), y + 7, Gfx.fade(act ? Theme.accent : 0xFFB4B4C4, f));
            hit(cx(), y, cw(), 22, false, b -> { click(); Cfg.switchProfile(name); nameText = Cfg.get().profile; confirmDelete = false; });
            y += 24;
        }
        y += 2;
        int half = (cw() - GAP) / 2;
        // The five-profile limit is checked both in the label and again in the callback, so a
        // click at the limit does nothing.
        button(g, "pnew", cx(), y, half, 22, names.size() >= 5 ? "Up to 5 profiles" : "+ New (copy of this one)", 0, mx, my, () -> {
            if (names.size() >= 5) return;
            Cfg.newProfile();
            nameText = Cfg.get().profile;
        });
        // Delete refuses when only one profile exists and otherwise needs two clicks; it deletes
        // the profile that was active when this frame was drawn.
        button(g, "pdel", cx() + half + GAP, y, half, 22,
                names.size() < 2 ? "Cannot delete the last one" : confirmDelete ? "Click again to delete" : "Delete this profile",
                names.size() < 2 ? 0 : Gfx.fade(Theme.accent, confirmDelete ? 0.55f : 0.18f), mx, my, () -> {
                    if (names.size() < 2) return;
                    if (!confirmDelete) { confirmDelete = true; return; }
                    Cfg.deleteProfile(cur);
                    nameText = Cfg.get().profile;
                    confirmDelete = false;
                });
        y += 26;
        // Name box (click to type; a focused box lights up to 0.7) + Rename
        Gfx.glass(g, cx(), y, cw() - 70, 22, 6, nameFocus ? 0.7f : 0.1f, fade, 0);
        // The name box has no placeholder; its caret blinks like the search box.
        String shown = nameText + (nameFocus && (System.currentTimeMillis() / 500) % 2 == 0 ? "_" : "");
        text(g, Gfx.trim(field_22793, shown, cw() - 90), cx() + 10, y + 7, Gfx.fade(0xFFF5F5FA, fade));
        hit(cx(), y, cw() - 70, 22, false, b -> { nameFocus = true; searchFocus = false; });
        button(g, "prename", cx() + cw() - 64, y, 64, 22, "Rename", 0, mx, my, () -> {
            // Rename takes whatever is in the box, then reloads the box with the name Cfg ends up
            // holding.
            Cfg.renameProfile(nameText);
            nameText = Cfg.get().profile;
        });
        y += 26;
        plain(g, "A profile keeps which modules are on, their settings and HUD positions.", cx() + 4, y, Gfx.fade(0xFFB4B4C4, fade));
        plain(g, "General options, favorites and keys are shared by every profile.", cx() + 4, y + 11, Gfx.fade(0xFFB4B4C4, fade));
    }

    // ─── KEYS: rebind our ZalsaVik keys AND every vanilla keybind ───
    private void keyRow(class_332 g, int y, String label, String name, int def, int mx, int my, int i) {
        // Stagger stops growing at row 12, so long lists finish entering by 12 × 26 + 230 = 542
        // ms.
        float f = fade * ent(Math.min(i, 12));
        boolean wait = name.equals(binding);
        float hv = hov("k" + name, Gfx.in(mx, my, cx(), y, cw(), 22));
        Gfx.glass(g, cx(), y, cw(), 22, 6, wait ? 0.8f : hv * 0.5f, f, wait ? Theme.accent(0x2C) : 0);
        text(g, label, cx() + 10, y + 7, Gfx.fade(0xFFF5F5FA, f));
        // While waiting, the row shows a prompt; otherwise the stored code, or `def` when none is
        // stored, is turned into a name for display.
        String key = wait ? "Press a key..." : class_3675.class_307.field_1668.method_1447(Cfg.get().key(name, def)).method_27445().getString();
        text(g, Gfx.trim(field_22793, key, 100), cx() + 180, y + 7, Gfx.fade(wait ? Theme.accent : 0xFFF5F5FA, f));
        boolean onReset = Gfx.in(mx, my, cx() + cw() - 46, y, 46, 22);
        plain(g, "Reset", cx() + cw() - 40, y + 7, Gfx.fade(onReset ? Theme.accent : 0xFFB4B4C4, f));
        // Clipped like cards, so rows scrolled outside the view can't be clicked.
        hit(cx(), y, cw(), 22, true, b -> {
            click();
            bindingKm = null;
            // The right 46 px is the reset zone: removing the stored code makes `def` apply again.
            // Anywhere else arms this key for the next key press and cancels any vanilla rebind.
            if (lastClickX > cx() + cw() - 46) { Cfg.get().keys.remove(name); Cfg.save(); binding = null; }
            else binding = name;
        });
    }

    private void vanillaRow(class_332 g, int y, class_304 km, int mx, int my, int i) {
        float f = fade * ent(Math.min(i, 12));
        // Compared by identity, so only the exact binding object being rebound shows the prompt.
        boolean wait = km == bindingKm;
        boolean over = Gfx.in(mx, my, cx(), y, cw(), 22) && Gfx.in(mx, my, cx() - 3, cy(), cw() + 6, viewH());
        float hv = hov("vk" + km.method_1431(), over);
        Gfx.glass(g, cx(), y, cw(), 22, 6, wait ? 0.8f : hv * 0.5f, f, wait ? Theme.accent(0x2C) : 0);
        text(g, Gfx.trim(field_22793, class_2561.method_43471(km.method_1431()).getString(), 165), cx() + 10, y + 7, Gfx.fade(0xFFF5F5FA, f));
        String key = wait ? "Press a key..." : km.method_16007().getString();
        // Rows where km.method_1427() is false draw their key in the same gold as the favorite
        // star.
        text(g, Gfx.trim(field_22793, key, 100), cx() + 180, y + 7, Gfx.fade(wait ? Theme.accent : (km.method_1427() ? 0xFFF5F5FA : 0xFFFFD24A), f));
        boolean onReset = Gfx.in(mx, my, cx() + cw() - 46, y, 46, 22);
        plain(g, "Reset", cx() + cw() - 40, y + 7, Gfx.fade(onReset ? Theme.accent : 0xFFB4B4C4, f));
        hit(cx(), y, cw(), 22, true, b -> {
            click();
            class_310 mc = class_310.method_1551();
            // Reset passes km.method_1429() to method_1422, then makes the same two follow-up
            // calls onKey makes after a new key.
            if (lastClickX > cx() + cw() - 46) { km.method_1422(km.method_1429()); class_304.method_1426(); mc.field_1690.method_1640(); bindingKm = null; }
            else { binding = null; bindingKm = km; }
        });
    }

    private void renderKeys(class_332 g, int mx, int my) {
        text(g, "Keys", cx(), py() + 16, Gfx.fade(0xFFF5F5FA, fade));
        plain(g, "Click a key, then press the new one. Esc cancels. Same list as Controls.", cx() + 3, py() + PH - 11, Gfx.fade(0xFFB4B4C4, fade * 0.8f));
        g.method_44379(cx() - 3, cy(), cx() + cw() + 3, cy() + viewH());
        // Rows start at the viewport top shifted by the eased scroll.
        int y = cy() - Math.round(scrollView), i = 0;
        // Our keys
        for (Object[] row : new Object[][]{{"Open this menu (ZalsaVik)", "menu", 344}, {"Zoom, hold (ZalsaVik)", "zoom", 67}, {"Free Look, hold (ZalsaVik)", "freelook", 342}}) {
            // Only rows touching the viewport are drawn and get hits, but y and i advance for
            // every row.
            if (y + 22 >= cy() && y < cy() + viewH()) keyRow(g, y, (String) row[0], (String) row[1], (Integer) row[2], mx, my, i);
            y += 23; i++;
        }
        // Vanilla keybinds
        for (class_304 km : class_310.method_1551().field_1690.field_1839) {
            if (y + 22 >= cy() && y < cy() + viewH()) vanillaRow(g, y, km, mx, my, i);
            y += 23; i++;
        }
        g.method_44380();
        if (maxScroll() > 0) {
            int bh = Math.max(16, viewH() * viewH() / (viewH() + maxScroll()));
            int by = cy() + (int) ((viewH() - bh) * scrollView / maxScroll());
            Gfx.rrect(g, cx() + cw() + 4, by, 3, bh, 1, Gfx.fade(0x66FFFFFF, fade));
        }
    }

    private static void flip(String key) {
        // A missing value counts as on, so the first flip turns it off; the change is saved at
        // once.
        Cfg.get().globals.put(key, Cfg.get().global(key, 1) >= 0.5 ? 0.0 : 1.0);
        Cfg.save();
    }

    // ─── Input ───
    protected boolean onClick(double x, double y, int button) {
        // lastMx is set here as well, so a slider click uses the click position rather than the
        // last drawn cursor.
        lastClickX = x; lastClickY = y; lastMx = x;
        boolean wasSearch = searchFocus, wasName = nameFocus;
        // Focus is cleared before dispatch; only the two text-box hits set it back, so clicking
        // anything else drops focus.
        searchFocus = false; nameFocus = false;
        // Scanning from the newest hit lets controls added later win where rectangles overlap.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (!Gfx.in(x, y, h.x(), h.y(), h.w(), h.h())) continue;
            // Clipped hits only count inside the viewport, matching what the scissored drawing
            // shows.
            if (h.clipped() && !Gfx.in(x, y, cx() - 3, cy(), cw() + 6, viewH())) continue;
            // Non-left clicks are consumed without action, except a right click on a clipped hit,
            // which passes button 1 to the callback.
            if (button != 0 && !(button == 1 && h.clipped())) return true;  // left click, or right click on clipped rows/cards
            // Only sliders have a drag consumer; remembering the hit lets onDrag keep feeding it
            // cursor x.
            if (h.drag() != null) dragging = h;
            h.click().accept(button);
            return true;
        }
        return false;
    }

    protected boolean onDrag(double x) {
        // Drags go only to the slider pressed last, even if the cursor leaves its row.
        if (dragging != null && dragging.drag() != null) {
            dragging.drag().accept(x);
            return true;
        }
        return false;
    }

    protected boolean onRelease() {
        // One save when the drag ends, instead of one per drag step.
        if (dragging != null) { dragging = null; Cfg.save(); }
        return false;
    }

    protected boolean onScroll(double sy) {
        // Only the grid and keys pages scroll.
        if (page != Page.GRID && page != Page.KEYS) return false;
        // Each wheel unit moves 24 px; the target is clamped here and eased toward in
        // method_25394.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) (sy * 24)));
        return true;
    }

    protected boolean onChar(int cp) {
        // Control characters are ignored, so only printable input is typed.
        if (cp < 32 || cp == 127) return false;
        // The search text is capped at 24 characters, and each character resets scroll so the
        // filtered grid starts at the top.
        if (searchFocus && query.length() < 24) { query += new String(Character.toChars(cp)); scroll = 0; return true; }
        // Profile names are capped at 20 characters.
        if (nameFocus && nameText.length() < 20) { nameText += new String(Character.toChars(cp)); return true; }
        return false;
    }

    protected boolean onKey(int keyCode) {
        // A pending vanilla rebind takes the next key first; Esc cancels without changing the
        // binding.
        if (bindingKm != null) {
            if (keyCode != 256) {
                bindingKm.method_1422(class_3675.class_307.field_1668.method_1447(keyCode));
                class_304.method_1426();
                class_310.method_1551().field_1690.method_1640();
            }
            bindingKm = null;
            return true;
        }
        if (binding != null) {
            // Any key other than Esc is stored as the new code for `binding` and saved.
            if (keyCode != 256) { Cfg.get().keys.put(binding, keyCode); Cfg.save(); }
            binding = null;
            return true;
        }
        // While a text box is focused, every key is consumed, so the menu key and Esc-to-grid
        // don't act.
        if (searchFocus || nameFocus) {
            if (keyCode == 259) {   // backspace edits the focused box
                if (searchFocus && !query.isEmpty()) query = query.substring(0, query.length() - 1);
                if (nameFocus && !nameText.isEmpty()) nameText = nameText.substring(0, nameText.length() - 1);
                return true;
            }
            if (keyCode == 256 || keyCode == 257) {   // Enter renames the profile; Esc only drops focus
                if (nameFocus && keyCode == 257) { Cfg.renameProfile(nameText); nameText = Cfg.get().profile; }
                searchFocus = false;
                nameFocus = false;
                return true;
            }
            return true;
        }
        // The menu key closes the menu through method_25419, but not within 250 ms of opening.
        if (keyCode == Cfg.get().key("menu", 344) && System.currentTimeMillis() - opened > 250) {
            method_25419();
            return true;
        }
        // Esc on any other page returns to the grid; on the grid it returns false and is left to
        // the caller.
        if (keyCode == 256 && page != Page.GRID) {
            go(Page.GRID, null);
            return true;
        }
        return false;
    }
}
