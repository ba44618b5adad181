/*
 * Runs the mod's main menu as one screen that shows one page at a time: the module card grid, one
 * module's settings, the presets list, or the options tabs (General, Profiles, Keys). The page is
 * chosen by the fields category, open, presets, options and optTab. Every state change calls
 * build(), which throws away all widgets and recreates the sidebar plus the current page. Each
 * frame, extractRenderState works out the frame time, fade, smoothed scroll, card and key-row
 * positions and the entrance slide, then lets the widgets draw and puts any tooltip on top.
 * extractBackground draws the panel, titles, hints and scrollbars behind the widgets.
 */
package com.zalsavik.master.gui;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalsavik.master.Config;
import com.zalsavik.master.GlobalOpts;
import com.zalsavik.master.HudModule;
import com.zalsavik.master.Master;
import com.zalsavik.master.Module;
import com.zalsavik.master.Modules;
import com.zalsavik.master.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The main menu: a glass panel with a sidebar of sections on the left and a
 * card grid on the right.
 *
 * A detail page owns the panel while editing one module. It has one row per
 * setting of whatever {@link Module#settings} declares - the page builds
 * itself, so a new module never needs GUI code. Sliders can be dragged, the
 * text color is picked from a row of swatches, and toggles simply flip.
 */
public class MasterScreen extends Screen {

    /**
     * Layout constants in GUI pixels. The 470x272 panel is centred on screen, so on a 854x480
     * screen px() is 192 and py() is 104. SIDE_W is the sidebar width, and every card is CARD_H
     * tall with GAP between cards in both directions.
     */
    private static final int PW = 470, PH = 272, SIDE_W = 106, CARD_H = 58, GAP = 8;
    /**
     * Plain RGB values with no alpha byte. The swatch row compares these against the module colour
     * with its top byte masked off, and draws swatch i at 150 + i * 20 pixels from the row's left
     * edge.
     */
    private static final int[] SWATCHES = {0xFFFFFF, 0xFF5555, 0xFFAA00, 0xFFFF55,
            0x55FF55, 0x55FFFF, 0x5599FF, 0xFF77FF};
    /**
     * Each name is also the key looked up in Modules.PRESETS when the preset is applied. A name
     * with no entry there applies an empty set.
     */
    private static final String[] PRESET_NAMES =
            {"PvP", "Survival", "Explorer", "Hypixel", "SkyBlock", "Performance", "Minimal"};
    /**
     * Indexed by the same i as PRESET_NAMES in buildPresets, so both arrays must keep the same
     * length and order.
     */
    private static final String[] PRESET_DESC = {
            "FPS, CPS, keystrokes, armor, potions, combo, reach, ping, toggle sprint, zoom, free look",
            "Coordinates, direction, biome, light, armor, health, hunger, waypoints, death counter, game time",
            "Coordinates, nether coordinates, chunk, waypoints, biome, light, game time, zoom and free look",
            "Target info, counters, hit sound, chat cleaner and alerts - no scoreboard needed",
            "SkyBlock stats, bars, time, slayer, dungeon, mining and rare drop alerts",
            "FPS, memory and every setting that makes the game run faster (render distance, VSync, lighting, background FPS)",
            "Just the FPS counter"};
    /**
     * Static, so the last sidebar choice is kept when the menu is closed and a new MasterScreen is
     * opened later. Null stands for the "All" entry.
     */
    private static Module.Category savedCategory = null;

    /**
     * Start time for the opening fade, and for the 250 ms guard on the open key in keyPressed.
     */
    private final long opened = System.currentTimeMillis();
    /**
     * Switch position per module id, from 0 (off) to 1 (on). It is moved toward the module's state
     * a little each frame by animFor.
     */
    private final Map<String, Float> anim = new HashMap<>();
    /**
     * Only the module cards of the grid page, kept in list order so layoutCards can place card i
     * in row i / 2 and column i % 2.
     */
    private final List<GlassWidget> cards = new ArrayList<>();
    /**
     * Nanosecond timestamp of the previous frame, used to compute dt.
     */
    private long lastFrame = System.nanoTime();
    /**
     * Time the current page first appeared. ent() staggers the entrance of each element from this
     * moment.
     */
    private long pageAt = System.currentTimeMillis();
    /**
     * Page signature from the last build. A rebuild that leaves the signature unchanged keeps
     * pageAt, so the entrance animation does not replay.
     */
    private String lastSig = "";
    /**
     * True while build() is adding page widgets, so add() records their base Y and puts them in
     * rows for the slide-in.
     */
    private boolean content;
    /**
     * Widgets of an opened page in build order. Their index sets the entrance delay in
     * extractRenderState.
     */
    private final List<GlassWidget> rows = new ArrayList<>();
    private final List<GlassWidget> keyRows = new ArrayList<>(); // per-key rows on the Keys tab
    /**
     * The Keys tab is the only options tab that scrolls, so maxScroll, layout and the wheel
     * handler all check this.
     */
    private boolean keysTab() { return options && optTab == 2; }
    /**
     * dt is the last frame time in seconds, capped at 0.1. fade is the opening fade from 0 to 1,
     * multiplied into every colour.
     */
    private float dt, fade;

    /**
     * Null means the "All" entry; FAV and NEW filter by favourites and by the new-module list
     * instead of by the module's category.
     */
    private Module.Category category = savedCategory;
    /**
     * When not null, the settings page of this module is shown, unless options or presets is also
     * set, since build() checks those first.
     */
    private Module open = null;
    /**
     * The press handlers clear the other page flags when they set one. confirmReset is the
     * first-click state of the two-click "Reset all modules" button.
     */
    private boolean presets = false, options = false, confirmReset = false;
    /**
     * Target scroll offset in pixels. It is clamped to 0..maxScroll() every frame and whenever the
     * grid is built.
     */
    private int scroll = 0;
    /**
     * Both boxes are created once in init() and reused, so they are re-added to the widget list
     * after every clearWidgets.
     */
    private EditBox search, nameBox;
    private int optTab = 0; // 0 General, 1 Profiles, 2 Keys
    /**
     * While not null, the next key press is bound to this mapping instead of being handled
     * normally.
     */
    private KeyMapping binding = null;
    private boolean confirmDelete = false;
    /**
     * Scroll offset actually drawn. It eases toward scroll each frame, and cards, key rows and
     * scrollbars all use it.
     */
    private float scrollView;
    /**
     * Module whose full description is shown as a tooltip this frame. Card renderers set it and
     * extractRenderState clears it before drawing.
     */
    private Module tipMod;
    /**
     * Plain-text tooltip for setting labels that were cut off, drawn only when no module tooltip
     * was set. tipX and tipY are shared by both kinds.
     */
    private String tipText; private int tipX, tipY;

    public MasterScreen() {
        super(Component.literal("ZalsaVik Master"));
    }

    @Override
    protected void init() {
        // Also copy the accent into Gfx.ACCENT, which the drawing code reads directly.
        Theme.reload(); // pick up theme changes each time the menu opens
        Gfx.ACCENT = Theme.accent();
        // Created only on the first init, so when init runs again the search text stays. The
        // responder rebuilds the grid on every edit.
        if (search == null) {
            search = new EditBox(font, 0, 0, 142, 12, Component.literal("Search"));
            search.setHint(Component.literal("Search modules..."));
            search.setMaxLength(24);
            search.setBordered(false);
            search.setTextColor(0xFFFFFFFF);
            // A new filter can shorten the list, so the view jumps back to the top before the
            // rebuild.
            search.setResponder(s -> {
                scroll = 0;
                build();
            });
        }
        // The rename box for profiles. It is filled with the active profile name every time the
        // Profiles tab is built.
        if (nameBox == null) {
            nameBox = new EditBox(font, 0, 0, 120, 12, Component.literal("Profile name"));
            nameBox.setMaxLength(20);
            nameBox.setBordered(false);
            nameBox.setTextColor(0xFFFFFFFF);
        }
        // build() returns early while font is null, so it is only useful from init onward.
        build();
    }

    @Override
    protected void setInitialFocus() {
        // No widget takes focus when the menu opens.
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Left edge of the centred panel. Integer division keeps it on whole pixels: (854 - 470) / 2 =
     * 192.
     */
    private int px() {
        return (width - PW) / 2;
    }

    private int py() {
        return (height - PH) / 2;
    }

    /**
     * The content column starts 14 pixels right of the sidebar area.
     */
    private int cx() {
        return px() + SIDE_W + 14;
    }

    private int cy() {
        return py() + 38;
    }

    /**
     * Fixed width that holds exactly two cards and one gap: 164 + 8 + 164 = 336.
     */
    private int cw() {
        return 336;
    }

    /**
     * 272 - 38 - 12 = 222 pixels of scrollable height.
     */
    private int viewH() {
        return PH - 38 - 12; // everything below the header, down to the bottom padding
    }

    /**
     * (336 - 8) / 2 = 164 pixels per card.
     */
    private int cardW() {
        return (cw() - GAP) / 2;
    }

    /**
     * Trimmed and lowercased so matching ignores case and outer spaces. It is empty before the
     * search box exists.
     */
    private String query() {
        return search == null ? "" : search.getValue().trim().toLowerCase();
    }

    /** The modules the grid shows right now. */
    private List<Module> visible() {
        // Recomputed on every call. It is called from render lambdas, scrolling and layout, so it
        // always reflects the current favourites, filter and order.
        List<Module> out = new ArrayList<>();
        String q = query();
        for (Module m : Modules.ALL) {
            // FAV and NEW are not real module categories here: they filter by the saved favourites
            // and by Modules.NEW_IDS. A null category lets every module through.
            boolean in = category == Module.Category.FAV ? Config.get().favs.contains(m.id)
                    : category == Module.Category.NEW ? Modules.NEW_IDS.contains(m.id)
                    : category == null || m.category == category;
            if (!in) continue;
            // A module stays if the query is empty or appears in its name or its description.
            if (!q.isEmpty() && !m.name.toLowerCase().contains(q)
                    && !m.description.toLowerCase().contains(q)) continue;
            out.add(m);
        }
        // On the NEW page, the order of Modules.newOrder() replaces the order of Modules.ALL. An
        // id missing from that list gets index -1 from indexOf and sorts first.
        if (category == Module.Category.NEW) {
            List<String> order = Modules.newOrder();
            out.sort(Comparator.comparingInt(x -> order.indexOf(x.id)));
        }
        return out;
    }

    /**
     * Passed to the move calls so they can tell which modules the grid currently lists.
     */
    private boolean shown(Module m) { return visible().contains(m); }

    /**
     * Returns the largest scroll offset for whichever list is showing, and 0 when everything fits.
     */
    private int maxScroll() {
        // Key rows are 24 pixels apart, and the visible height leaves out the 22-pixel tab strip:
        // 30 keys give 720 - 200 = 520.
        if (keysTab()) return Math.max(0, keyRows.size() * 24 - (viewH() - 22));
        // Two cards per row, rounded up. For 9 modules that is 5 rows, 5 * 66 - 8 - 222 = 100
        // pixels of scroll.
        int rows = (visible().size() + 1) / 2;
        return Math.max(0, rows * (CARD_H + GAP) - GAP - viewH());
    }

    /** All categories plus an "All" entry, so the sidebar keeps a single loop. */
    private Module.Category[] cats() {
        // Slot 0 is left null and becomes the "All" entry. The real categories follow in
        // declaration order.
        Module.Category[] v = Module.Category.values();
        Module.Category[] out = new Module.Category[v.length + 1];
        System.arraycopy(v, 0, out, 1, v.length);
        return out;
    }

    /**
     * Counts enabled modules under a sidebar entry with the same FAV, NEW and null rules as
     * visible(), but ignoring the search query. The sidebar calls this every frame.
     */
    private int countOn(Module.Category c) {
        int n = 0;
        if (c == Module.Category.FAV) {
            for (Module m : Modules.ALL) if (Config.get().favs.contains(m.id) && m.enabled()) n++;
            return n;
        }
        if (c == Module.Category.NEW) {
            for (Module m : Modules.ALL) if (Modules.NEW_IDS.contains(m.id) && m.enabled()) n++;
            return n;
        }
        for (Module m : Modules.ALL)
            if ((c == null || m.category == c) && m.enabled()) n++;
        return n;
    }

    private float animFor(Module m) {
        // A module seen for the first time starts at its current state, so the switch does not
        // animate when the menu opens.
        float cur = anim.getOrDefault(m.id, m.enabled() ? 1f : 0f);
        float target = m.enabled() ? 1f : 0f;
        // A rate of 8 per second moves a switch fully across in 0.125 s. The min and max stop it
        // from overshooting the target.
        if (cur < target) cur = Math.min(target, cur + dt * 8);
        else if (cur > target) cur = Math.max(target, cur - dt * 8);
        anim.put(m.id, cur);
        return cur;
    }

    /**
     * Both the global menu option and the theme must allow animation. The opening fade itself only
     * checks GlobalOpts.menuAnim().
     */
    private boolean animOn() {
        return GlobalOpts.menuAnim() && Theme.anim();
    }

    /** Entrance progress 0..1 for element n on the current page; 1 when animations are off. */
    private float ent(int n) {
        // With animations off, everything is placed at its final position at once.
        if (!animOn()) return 1f;
        // Each element starts 26 ms after the previous one and takes 230 ms. For n = 2 at 100 ms,
        // t = (100 - 52) / 230 ≈ 0.21, which eases to about 0.50.
        float t = (System.currentTimeMillis() - pageAt - n * 26L) / 230f;
        t = Math.max(0, Math.min(1, t));
        return 1 - (1 - t) * (1 - t) * (1 - t); // cubic ease out
    }

    /**
     * Every widget of a page goes through here, while search, nameBox and the key rows are added
     * directly and stay out of rows.
     */
    private GlassWidget add(GlassWidget w) {
        addRenderableWidget(w);
        if (content) {
            w.baseY = w.getY(); // their builders already put them where they should be
            rows.add(w);
        }
        return w;
    }

    /** Rebuild every widget for the current page. The entrance animation restarts
     *  only when the page itself changes. */
    private void build() {
        // Called from the search responder and handlers too, so it guards against running before
        // init has set font.
        if (font == null) return;
        // Removes every widget, including the reused search and name boxes. The page builders add
        // them back when their page is shown.
        clearWidgets();
        cards.clear();
        rows.clear();
        keyRows.clear();
        content = false;
        // Built only from category, open, presets and options. Switching options tabs keeps the
        // same signature and so keeps pageAt.
        String sig = category + "|" + open + "|" + presets + "|" + options;
        if (!sig.equals(lastSig)) {
            lastSig = sig;
            pageAt = System.currentTimeMillis();
        }
        Font font = this.font;
        int x0 = px(), y0 = py();

        // One 15-pixel entry every 16 pixels, starting 40 pixels below the panel top, with "All"
        // first.
        Module.Category[] cs = cats();
        for (int i = 0; i < cs.length; i++) {
            Module.Category c = cs[i];
            add(new GlassWidget(x0 + 10, y0 + 40 + i * 16, 86, 15, (g, w, mx, my) -> {
                // An entry is highlighted only on the grid page; while any other page is open, no
                // sidebar entry is marked.
                boolean sel = category == c && open == null && !presets && !options;
                if (sel || w.hover > 0.03f)
                    Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 5,
                            sel ? .9f : w.hover * .6f, fade, sel ? Theme.accent(40) : 0);
                String label = c == null ? "All" : c.label;
                g.text(font, label, w.getX() + 8, w.getY() + 4,
                        Gfx.fade(sel ? 0xFFF5F5FA : 0xFFB4B4C4, fade), true);
                // The number on the right is the enabled count, drawn fresh every frame.
                String n = String.valueOf(countOn(c));
                g.text(font, n, w.getX() + w.getWidth() - 8 - font.width(n), w.getY() + 4,
                        Gfx.fade(0xFFB4B4C4, fade), false);
            }).press(e -> {
                // Also written to the static field so the next MasterScreen opens on this entry.
                // Any open page is closed and the scroll reset.
                category = c;
                savedCategory = c;
                open = null;
                presets = false;
                options = false;
                scroll = 0;
                build();
            }));
        }

        // Toggles the options page. A second click returns to the grid.
        add(new GlassWidget(x0 + 10, y0 + PH - 90, 86, 20, (g, w, mx, my) -> {
            Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 6,
                    options ? .9f : .15f + w.hover * .6f, fade,
                    options ? Theme.accent(40) : 0);
            g.centeredText(font, "General", w.getX() + w.getWidth() / 2, w.getY() + 6,
                    Gfx.fade(0xFFF5F5FA, fade));
        }).press(e -> {
            // Any pending two-click confirmation or key capture is dropped, so it cannot carry
            // over into the next visit.
            options = !options; presets = false; open = null; confirmReset = false; confirmDelete = false; binding = null;
            build();
        }));
        add(new GlassWidget(x0 + 10, y0 + PH - 64, 86, 20, (g, w, mx, my) -> {
            Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 6,
                    presets ? .9f : .15f + w.hover * .6f, fade,
                    presets ? Theme.accent(40) : 0);
            g.centeredText(font, "Presets", w.getX() + w.getWidth() / 2, w.getY() + 6,
                    Gfx.fade(0xFFF5F5FA, fade));
        }).press(e -> {
            // Clicking Presets again goes back to the grid.
            presets = !presets;
            options = false;
            open = null;
            build();
        }));
        // A full accent pill so this reads as an action, not as a sidebar section.
        add(new GlassWidget(x0 + 10, y0 + PH - 38, 86, 24, (g, w, mx, my) -> {
            Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 6,
                    0.5f + w.hover * 0.5f, fade, Gfx.fade(Gfx.ACCENT, 0.55f + w.hover * 0.3f));
            g.centeredText(font, "Edit HUD", w.getX() + w.getWidth() / 2, w.getY() + 8,
                    Gfx.fade(0xFFFFFFFF, fade));
        }).press(e -> minecraft.gui.setScreen(new HudEditScreen())));

        // The sidebar is added before this flag is set, so it never slides. The grid page leaves
        // the flag false because its cards animate through layoutCards instead.
        content = open != null || options || presets; // from here on everything belongs to the page
        // Options win over presets, and presets over a module page, if more than one is set.
        if (options) buildOptions();
        else if (presets) buildPresets();
        else if (open == null) buildGrid();
        else buildSettings();
    }

    // ------------------------------------------------------------------

    private void buildGrid() {
        Font font = this.font;
        // Placed inside the search field's glass background, which extractBackground draws at cx()
        // and py() + 10.
        search.setPosition(cx() + 7, py() + 15);
        addRenderableWidget(search);

        int bx = cx() + cw();
        // Both buttons act only on the modules the grid lists now, so the filter and sidebar
        // choice limit their effect.
        add(smallButton(bx - 42, py() + 10, 42, "All off", () -> {
            for (Module m : visible()) m.setEnabled(false);
        }));
        add(smallButton(bx - 90, py() + 10, 42, "All on", () -> {
            for (Module m : visible()) m.setEnabled(true);
        }));

        List<Module> list = visible();
        // A filter can empty the page - clamp instead of pushing the grid off screen.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        // Cards are created at 0,0. layoutCards sets their real position straight after this loop
        // and again every frame.
        for (int i = 0; i < list.size(); i++) {
            Module m = list.get(i);
            // Copy of i for the lambda, used as the card's entrance delay index.
            int idx = i;
            GlassWidget card = new GlassWidget(0, 0, cardW(), CARD_H, (g, w, mx, my) -> {
                // Clip to the card area so scrolled cards vanish cleanly.
                g.enableScissor(cx() - 3, cy(), cx() + cw() + 3, cy() + viewH());
                // Switch animation value, also used for the accent stripe and glass tint, so all
                // three fade in together.
                float a = animFor(m);
                float f = fade * ent(idx);
                int x = w.getX(), y = w.getY(), wd = w.getWidth();
                boolean fav = Config.get().favs.contains(m.id);
                boolean tools = w.hover > 0.35f; // hovering the card shows order + fav controls
                Gfx.glass(g, x, y, wd, CARD_H, 7, w.hover * .7f + a * .2f, f,
                        Gfx.fade(Theme.accent(44), a));
                // The stripe is skipped when it would be nearly invisible.
                if (a > .02f)
                    Gfx.rrect(g, x + 1, y + 9, 2, CARD_H - 18, 1, Gfx.fade(Gfx.ACCENT, f * a));
                // Name and summary make room for the control icons while hovered.
                g.text(font, Gfx.trim(font, m.name, tools ? wd - 80 : fav ? wd - 40 : wd - 30),
                        x + 10, y + 8, Gfx.fade(0xFFF5F5FA, f), true);

                // Description in grey, at most two lines.
                List<String> dl = Gfx.wrap(font, m.description, wd - 18, 2);
                // Gfx.wrap is given a limit of 2 lines, so the description takes at most rows 21
                // and 31 of the card.
                for (int k = 0; k < dl.size(); k++)
                    g.text(font, dl.get(k), x + 10, y + 21 + k * 10, Gfx.fade(0xFFB4B4C4, f), false);
                // Truncated summary -> show the whole description as a tooltip after a moment.
                if (w.hover > .6f && (Gfx.longer(font, m.description, wd - 18, 2)
                        || font.width(m.name) > wd - 80)) {
                    // Only the most recent card to set this in a frame wins, and it is drawn after
                    // all widgets in extractRenderState.
                    tipMod = m; tipX = mx; tipY = my;
                }

                // Drawn with the card's own entrance fade rather than the screen fade.
                drawSwitch(g, x + wd - 36, y + CARD_H - 17, a, f);

                // Order controls + favorite star appear on hover. The star keeps
                // showing after a module is favorited, so favorites stay visible.
                float tf = f * Math.min(1f, w.hover * 1.6f);
                // The controls sit in a 22-pixel strip along the top right and brighten when the
                // mouse is over their hit area.
                if (tools) {
                    g.text(font, "<", x + wd - 62, y + 6,
                            Gfx.fade(Gfx.in(mx, my, x + wd - 64, y, 12, 22)
                                    ? Gfx.ACCENT : 0xFFB4B4C4, tf), true);
                    g.text(font, ">", x + wd - 50, y + 6,
                            Gfx.fade(Gfx.in(mx, my, x + wd - 52, y, 12, 22)
                                    ? Gfx.ACCENT : 0xFFB4B4C4, tf), true);
                    g.text(font, "...", x + wd - 17, y + 6,
                            Gfx.fade(Gfx.in(mx, my, x + wd - 26, y, 26, 22)
                                    ? Gfx.ACCENT : 0xFFB4B4C4, tf), true);
                }
                // A favourite shows its star even without hover, at full card opacity.
                if (fav || tools) {
                    boolean onStar = tools && Gfx.in(mx, my, x + wd - 40, y, 14, 22);
                    g.text(font, "\u2605", x + wd - 37, y + 6,
                            Gfx.fade(fav ? 0xFFFFD24A : onStar ? 0xFFF5F5FA : 0xFFB4B4C4,
                                    fav ? f : tf), true);
                }
                g.disableScissor();
            });
            // The press handler below tells buttons apart with e.button(), sending button 3 to the
            // settings page.
            card.rightClick = true;
            card.press(e -> {
                // Clicks are tested against the same strips the icons use, from right to left. On
                // a 164-wide card with ry < 22: rx from 138 opens settings, 124–137 is the star,
                // 112–123 moves right and 100–111 moves left.
                double rx = e.x() - card.getX(), ry = e.y() - card.getY();
                int wd = card.getWidth();
                if (e.button() == 3 || (ry < 22 && rx >= wd - 26)) {
                    open = m; // settings
                    build();
                } else if (ry < 22 && rx >= wd - 40) { // favorite star
                    List<String> fv = Config.get().favs;
                    // remove returns false when the id was not a favourite, so one line both
                    // removes and adds. The change is saved at once.
                    if (!fv.remove(m.id)) fv.add(m.id);
                    Config.save();
                    build();
                } else if (ry < 22 && rx >= wd - 52) { // move right/down
                    // The NEW page keeps its own order, so it uses moveNew. Both are told which
                    // modules are shown.
                    if (category == Module.Category.NEW) Modules.moveNew(m, 1, this::shown);
                    else Modules.move(m, 1, this::shown);
                    build();
                } else if (ry < 22 && rx >= wd - 64) { // move left/up
                    if (category == Module.Category.NEW) Modules.moveNew(m, -1, this::shown);
                    else Modules.move(m, -1, this::shown);
                    build();
                } else {
                    // A click anywhere else on the card toggles the module. Nothing is rebuilt,
                    // since the card reads the state while drawing.
                    m.setEnabled(!m.enabled());
                }
            });
            // Added to cards for layout, and through add() so it becomes a widget.
            cards.add(card);
            add(card);
        }
        // Positions the cards before the first frame so they do not flash at 0,0.
        layoutCards();
    }

    /** Place the module cards at the current scroll position. Runs every frame
     *  the grid is on screen, so wheel-scrolling moves cards, their hover
     *  highlight and their clicks as one - the same way the keys list does. */
    private void layoutCards() {
        // Card i goes in column i % 2 and row i / 2, shifted up by the smoothed scroll and down by
        // up to 10 pixels while it enters.
        for (int i = 0; i < cards.size(); i++) {
            GlassWidget c = cards.get(i);
            // Column 0 starts at cx(), and column 1 at cx() + 172.
            int x = cx() + (i % 2) * (cardW() + GAP);
            int y = cy() + (i / 2) * (CARD_H + GAP) - Math.round(scrollView)
                    + (int) ((1 - ent(i)) * 10);
            c.setX(x);
            c.setY(y);
            // An off-screen card must not catch the click, its highlight, or its tip.
            boolean vis = y + CARD_H > cy() && y < cy() + viewH();
            // Visible if any part overlaps the 222-pixel view; a card with y = cy() - 58 is just
            // hidden. Hidden cards are also made inactive so they get no clicks.
            c.visible = vis;
            c.active = vis;
        }
    }

    /**
     * A 16-pixel button that only draws a label and runs the action. Rebuilding, if needed, is up
     * to the action.
     */
    private GlassWidget smallButton(int x, int y, int w, String label, Runnable run) {
        Font font = this.font;
        return new GlassWidget(x, y, w, 16, (g, wd, mx, my) -> {
            Gfx.glass(g, wd.getX(), wd.getY(), wd.getWidth(), wd.getHeight(), 5, 0.1f + wd.hover * 0.8f, fade, 0);
            g.centeredText(font, label, wd.getX() + wd.getWidth() / 2, wd.getY() + 4, Gfx.fade(0xFFF5F5FA, fade));
        }).press(e -> run.run());
    }

    // ------------------------------------------------------------------

    private void buildPresets() {
        Font font = this.font;
        // Preset rows are 34 pixels tall and 38 apart, with no scrolling. All seven end at cy() +
        // 2 + 6 * 38 + 34.
        int y = cy() + 2;
        for (int i = 0; i < PRESET_NAMES.length; i++) {
            final int idx = i;
            add(new GlassWidget(cx(), y, cw(), 34, (g, w, mx, my) -> {
                Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 7, w.hover * 0.8f, fade, 0);
                g.text(font, PRESET_NAMES[idx], w.getX() + 10, w.getY() + 7, Gfx.fade(0xFFF5F5FA, fade), true);
                // Description in grey, trimmed to fit beside the Apply label.
                g.text(font, Gfx.trim(font, PRESET_DESC[idx], w.getWidth() - 86),
                        w.getX() + 10, w.getY() + 20, Gfx.fade(0xFFB4B4C4, fade), false);
                g.text(font, "Apply", w.getX() + w.getWidth() - 12 - font.width("Apply"),
                        w.getY() + 13, Gfx.fade(Gfx.ACCENT, fade), true);
            }).press(e -> {
                // After applying, the presets flag is cleared so the grid shows the result.
                Modules.applyPreset(Modules.PRESETS.getOrDefault(PRESET_NAMES[idx], Set.of()));
                presets = false;
                build();
            }));
            y += 38;
        }
    }

    // ------------------------------------------------------------------

    /** One row per {@link Module.Setting} - implementing the list is all a new
     *  module needs to have a sensible UI here. */
    private void buildSettings() {
        Font font = this.font;
        int y = cy();
        // Only closes the module page. The category stays the same.
        add(smallButton(cx(), y, 60, "< Back", () -> {
            open = null;
            build();
        }));
        // Resets the HUD fields and every per-module option, but leaves the enabled flag alone.
        // The color goes back to the first swatch value.
        add(smallButton(cx() + cw() - 60, y, 60, "Reset", () -> {
            Config.State state = open.state();
            state.scale = 1;
            state.bg = 35;
            state.color = 0xFFFFFF;
            state.x = null;
            state.y = null;
            state.opts.clear();
            Config.save();
        }));
        // Rows are 24 pixels apart, below the 16-pixel Back and Reset buttons.
        y += 26;

        // Reads and toggles the module directly, with no Config.save here.
        switchRow(y, "Enabled", () -> open.enabled(), () -> open.setEnabled(!open.enabled()));
        y += 24;

        // Only HUD modules get size, background and colour rows, and these come before the
        // module's own settings.
        if (open instanceof HudModule) {
            // Range 0.5x to 3x in steps of 0.1. Saved when the mouse is released.
            sliderRow(y, "Size", () -> open.state().scale, .5, 3, .1,
                    "%.1fx", v -> open.state().scale = v);
            y += 24;
            // Stored as a whole number. A click 39 pixels into the 130-pixel track gives t = 0.3
            // and v = 30, which stays 30 after the step of 5 is applied.
            sliderRow(y, "Background", () -> open.state().bg, 0, 100, 5,
                    "%.0f%%", v -> open.state().bg = (int) Math.round(v));
            y += 24;

            // Text color from a fixed row of swatches.
            // A single widget covers the whole row. The press handler works out which swatch was
            // hit from the click x.
            GlassWidget sw = add(new GlassWidget(cx(), y, cw(), 22, (g, w, mx, my) -> {
                Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 6, w.hover * .4f, fade, 0);
                g.text(font, "Text color", w.getX() + 10, w.getY() + 7, Gfx.fade(0xFFF5F5FA, fade), true);
                for (int i = 0; i < SWATCHES.length; i++) {
                    int sx = w.getX() + 150 + i * 20;
                    // Only the RGB part is compared, so a stored alpha byte does not stop the
                    // match.
                    boolean sel = (open.state().color & 0xFFFFFF) == SWATCHES[i];
                    Gfx.rrect(g, sx - 1, w.getY() + 3, 16, 16, 4, Gfx.fade(sel ? 0xFFFFFFFF : 0x55FFFFFF, fade));
                    Gfx.rrect(g, sx + 1, w.getY() + 5, 12, 12, 3, Gfx.fade(0xFF000000 | SWATCHES[i], fade));
                }
            }));
            sw.press(e -> {
                // Rounded down: a click at sw.getX() + 175 gives 26 / 20 = 1.3, so the second
                // swatch, and a click left of the first gives a negative index. Indexes outside the
                // array are ignored.
                int idx = (int) Math.floor((e.x() - (sw.getX() + 149)) / 20d);
                if (idx >= 0 && idx < SWATCHES.length) {
                    open.state().color = SWATCHES[idx];
                    Config.save();
                }
            });
            y += 24;
        }

        // Rows come from the module's settings list in its order, with no scrolling. A long list
        // simply runs below the panel.
        for (Module.Setting s : open.settings) {
            if (s.bool()) {
                // Boolean settings are stored as options with values 0 and 1, and saved right
                // after each flip.
                switchRow(y, s.label(), () -> open.flag(s.key()), () -> {
                    open.setOpt(s.key(), open.flag(s.key()) ? 0 : 1);
                    Config.save();
                });
            } else {
                // Steps of 1 or more show no decimals; finer steps show two.
                sliderRow(y, s.label(), () -> open.opt(s.key()),
                        s.min(), s.max(), s.step(), s.step() >= 1 ? "%.0f" : "%.2f",
                        v -> open.setOpt(s.key(), v));
            }
            y += 24;
        }
    }

    // ---- Options ------------------------------------------------------

    /** A line of grey text for explanations that are not worth a real widget. */
    private void note(int y, String text) {
        // Draws only trimmed grey text across the content width. It has no press handler.
        Font font = this.font;
        add(new GlassWidget(cx(), y, cw(), 20, (g, w, mx, my) ->
                g.text(font, Gfx.trim(font, text, w.getWidth() - 8), w.getX() + 6, w.getY() + 6,
                        Gfx.fade(0xFFB4B4C4, fade), false)).silent());
    }

    /**
     * A strip of three tabs, then the chosen tab's content 22 pixels lower.
     */
    private void buildOptions() {
        Font font = this.font;
        String[] tabs = {"General", "Profiles", "Keys"};
        // (336 - 12) / 3 = 108 pixels per tab, with 6-pixel gaps.
        int tw = (cw() - 12) / 3;
        for (int i = 0; i < tabs.length; i++) {
            final int idx = i;
            add(new GlassWidget(cx() + i * (tw + 6), cy(), tw, 17, (g, w, mx, my) -> {
                boolean sel = optTab == idx;
                Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 5,
                        sel ? .9f : w.hover * .6f, fade, sel ? Theme.accent(40) : 0);
                g.centeredText(font, tabs[idx], w.getX() + w.getWidth() / 2, w.getY() + 5,
                        Gfx.fade(sel ? 0xFFF5F5FA : 0xFFB4B4C4, fade));
            }).press(e -> {
                // Each tab starts at the top with no key capture and no pending delete. The
                // smoothed scroll is zeroed too, so it does not glide.
                optTab = idx;
                scroll = 0;
                scrollView = 0;
                binding = null;
                confirmDelete = false;
                build();
            }));
        }
        int y = cy() + 22;
        if (optTab == 1) buildProfiles(y);
        else if (optTab == 2) buildKeys(y);
        else buildGeneral(y);
    }

    // ---- General tab ---------------------------------------------------

    private void buildGeneral(int y) {
        // Written straight into the globals map and saved when the mouse is released, like the
        // other sliders.
        sliderRow(y, "HUD size (all)", GlobalOpts::hudScale, .5, 2, .1,
                "%.1fx", v -> Config.get().globals.put("hudScale", v));
        y += 23;
        // Toggles go through GlobalOpts.set using 0 and 1, the same scheme as module flags.
        switchRow(y, "Text shadow", GlobalOpts::shadow, () -> GlobalOpts.set("shadow", GlobalOpts.shadow() ? 0 : 1));
        y += 23;
        switchRow(y, "Menu sounds", GlobalOpts::menuSounds, () -> GlobalOpts.set("menuSounds", GlobalOpts.menuSounds() ? 0 : 1));
        y += 23;
        switchRow(y, "Menu animations", GlobalOpts::menuAnim, () -> GlobalOpts.set("menuAnim", GlobalOpts.menuAnim() ? 0 : 1));
        y += 23;
        sliderRow(y, "Glass opacity", GlobalOpts::glass, .3, 1, .05, "%.2f",
                v -> Config.get().globals.put("glass", v));
        y += 23;
        switchRow(y, "Hypixel safe mode", GlobalOpts::safeMode,
                () -> GlobalOpts.set("safe", GlobalOpts.safeMode() ? 0 : 1));
        y += 22;
        note(y, "General options are the same in every profile. Safe mode turns off modules that read the scoreboard.");
        y += 24;

        // (336 - 8) / 2 = 164, two buttons side by side.
        int half = (cw() - 8) / 2;
        add(smallWide(cx(), y, half, 22, "Edit HUD", () -> minecraft.gui.setScreen(new HudEditScreen()), false));
        add(smallWide(cx() + half + 8, y, half, 22, "Reset all modules", () -> {
            // The first click only arms the button and changes its label. The second click resets
            // and disarms it. Leaving through the General sidebar button disarms it as well.
            if (!confirmReset) confirmReset = true;
            else { Modules.resetAll(); confirmReset = false; }
        }, true));
    }

    // ---- Profiles tab ---------------------------------------------------

    private void buildProfiles(int y) {
        Font font = this.font;
        // Profile names and the active name are read once per build, so the handlers below act on
        // this snapshot.
        List<String> names = Config.profileNames();
        String cur = Config.get().profile;

        for (String name : names) {
            add(new GlassWidget(cx(), y, cw(), 22, (g, w, mx, my) -> {
                // Compared with the active name as it was when the tab was built. Switching
                // profiles rebuilds, so the mark follows.
                boolean act = name.equals(cur);
                Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 6,
                        act ? .8f : w.hover * .6f, fade, act ? Theme.accent(44) : 0);
                g.text(font, Gfx.trim(font, name, 200), w.getX() + 10, w.getY() + 7, Gfx.fade(0xFFF5F5FA, fade), true);
                String tag = act ? "Active" : "Click to use";
                g.text(font, tag, w.getX() + w.getWidth() - 10 - font.width(tag), w.getY() + 7,
                        Gfx.fade(act ? Gfx.ACCENT : 0xFFB4B4C4, fade), false);
            }).press(e -> {
                Config.switchProfile(name);
                confirmDelete = false;
                build();
            }));
            y += 24;
        }
        y += 2;

        int half = (cw() - 8) / 2;
        // At 5 profiles the button shows the limit and does nothing. Otherwise the new profile
        // becomes active and its name goes into the rename box.
        add(smallWide(cx(), y, half, 22, names.size() >= 5 ? "Up to 5 profiles" : "+ New (copy of this one)", () -> {
            if (names.size() < 5) {
                Config.newProfile();
                nameBox.setValue(Config.get().profile);
                build();
            }
        }, false));
        add(new GlassWidget(cx() + half + 8, y, half, 22, (g, w, mx, my) -> {
            Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 6, 0.1f + w.hover * .8f, fade,
                    names.size() < 2 ? 0 : Gfx.fade(Gfx.ACCENT, confirmDelete ? 0.55f : 0.18f));
            g.centeredText(font, names.size() < 2 ? "Cannot delete the last one"
                            : confirmDelete ? "Click again to delete" : "Delete this profile",
                    w.getX() + w.getWidth() / 2, w.getY() + 7, Gfx.fade(0xFFF5F5FA, fade));
        }).press(e -> {
            // Deleting is refused while there is only one profile.
            if (names.size() < 2) return;
            // Two clicks as with reset, but with its own confirmDelete flag, which switching
            // profiles or tabs also clears.
            if (!confirmDelete) confirmDelete = true;
            else { Config.deleteProfile(cur); confirmDelete = false; build(); }
        }));
        y += 26;

        // Rename the active profile inline.
        nameBox.setValue(cur);
        // The box is refilled with the active name on every build, so unapplied typing is replaced
        // whenever this tab rebuilds.
        nameBox.setPosition(cx() + 10, y + 5);
        // Glass behind the name box, brighter while the box has focus.
        add(new GlassWidget(cx(), y, cw() - 70, 22, (g, w, mx, my) ->
                Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 6,
                        nameBox.isFocused() ? .7f : .1f, fade, 0)).silent());
        // Added after the glass so it is drawn over it.
        addRenderableWidget(nameBox);
        add(smallWide(cx() + cw() - 64, y, 64, 22, "Rename", () -> {
            // Renames with whatever the box holds, then rebuilds to show the new name.
            Config.renameProfile(nameBox.getValue());
            build();
        }, false));
        y += 26;

        note(y, "A profile keeps which modules are on, their settings and HUD positions. "
                + "General options, favorites and keys are shared.");
    }

    // ---- Keys tab (same mapping list as Controls) -----------------------

    private void buildKeys(int y) {
        Font font = this.font;
        // Our keys first.
        List<KeyMapping> list = new ArrayList<>(Arrays.asList(minecraft.options.keyMappings));
        // List.sort is stable, so mappings whose name starts with key.redclientmaster move to the
        // top and every group keeps its original order.
        list.sort((first, second) -> Boolean.compare(
                !first.getName().startsWith("key.redclientmaster"),
                !second.getName().startsWith("key.redclientmaster")));

        for (KeyMapping km : list) {
            // The mapping's name is used as a translation key, giving the label shown in the
            // game's Controls list.
            String label = Component.translatable(km.getName()).getString();
            // Repositioned by layoutKeys() each frame, like the module cards.
            GlassWidget w = new GlassWidget(cx(), y, cw(), 22, (g, wd, mx, my) -> {
                // The clip starts 20 pixels below the content top, so rows scrolled up vanish
                // under the tab strip.
                g.enableScissor(cx() - 3, cy() + 20, cx() + cw() + 3, cy() + viewH());
                boolean wait = binding == km;
                Gfx.glass(g, wd.getX(), wd.getY(), wd.getWidth(), wd.getHeight(), 6,
                        wait ? .8f : wd.hover * .5f, fade, wait ? Theme.accent(44) : 0);
                g.text(font, Gfx.trim(font, label, 165), wd.getX() + 10, wd.getY() + 7,
                        Gfx.fade(0xFFF5F5FA, fade), true);
                // Changed bindings show their key in a different colour from defaults.
                String key = wait ? "Press a key..." : km.getTranslatedKeyMessage().getString();
                g.text(font, Gfx.trim(font, key, 100), wd.getX() + 180, wd.getY() + 7,
                        Gfx.fade(wait ? Gfx.ACCENT : km.isDefault() ? 0xFFF5F5FA : 0xFFFFD24A, fade), true);
                boolean onReset = Gfx.in(mx, my, wd.getX() + wd.getWidth() - 46, wd.getY(), 46, 22);
                g.text(font, "Reset", wd.getX() + wd.getWidth() - 40, wd.getY() + 7,
                        Gfx.fade(onReset ? Gfx.ACCENT : 0xFFB4B4C4, fade), false);
                g.disableScissor();
            }).press(e -> {
                // The rightmost 46 pixels of the row are the Reset area, matching the hover test
                // used when drawing. A click there restores the default and ends any capture. A
                // click elsewhere starts capturing for this mapping.
                if (e.x() > cx() + cw() - 46) {
                    km.setKey(km.getDefaultKey());
                    KeyMapping.resetMapping();
                    minecraft.options.save();
                    binding = null;
                } else binding = km;
            });
            // Added outside add(), so the key rows stay out of rows and do not get the page slide.
            // layoutKeys handles them.
            keyRows.add(w);
            addRenderableWidget(w);
        }
        // Places the rows before the first frame.
        layoutKeys();
    }

    /** Position the key rows for the current scroll - once per frame. */
    private void layoutKeys() {
        // First row top, just under the 17-pixel tabs.
        int top = cy() + 22;
        for (int i = 0; i < keyRows.size(); i++) {
            GlassWidget w = keyRows.get(i);
            // With a smoothed scroll of 48, row 3 lands at top + 72 - 48 = top + 24.
            int y = top + i * 24 - Math.round(scrollView);
            w.setX(cx());
            w.setY(y);
            // Rows are hidden and inactive once they leave the clipped area, so hidden rows never
            // take clicks.
            boolean vis = y + 22 > top && y < cy() + viewH();
            w.visible = vis;
            w.active = vis;
        }
    }

    /**
     * Unlike smallButton, this takes a height and a danger flag. Only the reset-all button passes
     * true.
     */
    private GlassWidget smallWide(int x, int y, int w, int h, String label, Runnable run, boolean danger) {
        Font font = this.font;
        return new GlassWidget(x, y, w, h, (g, wd, mx, my) -> {
            // The danger label and tint follow confirmReset, which belongs to the reset button
            // alone.
            String text = danger && confirmReset ? "Click again to confirm" : label;
            Gfx.glass(g, wd.getX(), wd.getY(), wd.getWidth(), wd.getHeight(), 6, 0.1f + wd.hover * .8f, fade,
                    danger ? Gfx.fade(Gfx.ACCENT, confirmReset ? 0.55f : 0.18f) : 0);
            // Centres 8-pixel text: a 22-pixel button puts it 7 pixels down.
            g.centeredText(font, text, wd.getX() + wd.getWidth() / 2, wd.getY() + (h - 8) / 2,
                    Gfx.fade(0xFFF5F5FA, fade));
        }).press(e -> run.run());
    }

    // ---- Setting rows ---------------------------------------------------

    private void switchRow(int y, String label, BooleanSupplier get, Runnable toggle) {
        // A full-width row where any click runs the toggle. The switch is drawn 150 pixels in,
        // with no animation.
        Font font = this.font;
        add(new GlassWidget(cx(), y, cw(), 22, (g, w, mx, my) -> {
            Gfx.glass(g, w.getX(), w.getY(), w.getWidth(), w.getHeight(), 6, w.hover * .5f, fade, 0);
            g.text(font, Gfx.trim(font, label, 140), w.getX() + 10, w.getY() + 7, Gfx.fade(0xFFF5F5FA, fade), true);
            // Labels wider than the 140 pixels kept before trimming get a tooltip once the row is
            // hovered.
            if (w.hover > .6f && font.width(label) > 140) { tipText = label; tipX = mx; tipY = my; }
            // The toggle state is shown as 0 or 1, so these switches snap instead of sliding.
            drawSwitch(g, w.getX() + 150, w.getY() + 5, get.getAsBoolean() ? 1 : 0);
        }).press(e -> toggle.run()));
    }

    /**
     * A 130-pixel track starting 150 pixels into the row. Both clicking and dragging set the
     * value, and it is saved on release.
     */
    private void sliderRow(int y, String label, DoubleSupplier get, double min, double max,
                           double step, String fmt, DoubleConsumer set) {
        Font font = this.font;
        GlassWidget w = new GlassWidget(cx(), y, cw(), 22, (g, wd, mx, my) -> {
            Gfx.glass(g, wd.getX(), wd.getY(), wd.getWidth(), wd.getHeight(), 6, wd.hover * .5f, fade, 0);
            g.text(font, Gfx.trim(font, label, 140), wd.getX() + 10, wd.getY() + 7, Gfx.fade(0xFFF5F5FA, fade), true);
            if (wd.hover > .6f && font.width(label) > 140) { tipText = label; tipX = mx; tipY = my; }

            int bx = wd.getX() + 150, bw = 130;
            // The value's position on the track. It is clamped below, so values outside min..max
            // draw the knob at an end.
            double t = (get.getAsDouble() - min) / (max - min);
            int kx = bx + (int) (Math.max(0, Math.min(1, t)) * bw);
            Gfx.rrect(g, bx, wd.getY() + 10, bw, 3, 1, Gfx.fade(0x40FFFFFF, fade));
            // The filled part is at least 2 pixels wide, so a value at min still shows a sliver.
            Gfx.rrect(g, bx, wd.getY() + 10, Math.max(2, kx - bx), 3, 1, Gfx.fade(Gfx.ACCENT, fade));
            Gfx.rrect(g, kx - 3, wd.getY() + 5, 7, 12, 3, Gfx.fade(0xFFFFFFFF, fade));
            g.text(font, String.format(fmt, get.getAsDouble()), bx + bw + 10, wd.getY() + 7, Gfx.fade(0xFFB4B4C4, fade), false);
        });
        // Maps the mouse x to the track, snaps to the step and clamps. A click before the track
        // gives min, and one past it gives max.
        Consumer<MouseButtonEvent> apply = e -> {
            double t = Math.max(0, Math.min(1, (e.x() - (w.getX() + 150)) / 130d));
            double v = min + t * (max - min);
            // Dividing by a fractional step can leave tiny floating-point remainders, for example
            // close to 1.5 instead of exactly 1.5 on the Size slider.
            v = Math.round(v / step) * step;
            set.accept(Math.max(min, Math.min(max, v)));
        };
        // The same mapping runs on press and on every drag event, so the value follows the mouse.
        w.press(apply);
        w.drag(apply);
        // Values are written to state while dragging but saved only once, when the mouse is
        // released.
        w.onRelease = Config::save;
        add(w);
    }

    /**
     * Uses the screen-wide fade for rows that have no entrance fade of their own.
     */
    private void drawSwitch(GuiGraphicsExtractor g, int x, int y, float a) { drawSwitch(g, x, y, a, fade); }

    private void drawSwitch(GuiGraphicsExtractor g, int x, int y, float a, float fade) {
        // The track colour blends from the grey off colour to the accent as a goes from 0 to 1.
        int track = Gfx.mix(0x44FFFFFF, Gfx.fade(Gfx.ACCENT, .85f), a);
        Gfx.rrect(g, x, y, 30, 14, 7, Gfx.fade(track, fade));
        Gfx.rborder(g, x, y, 30, 14, 7, Gfx.fade(0x66FFFFFF, fade), Gfx.fade(0x22FFFFFF, fade));
        // The knob moves 16 pixels, from x + 2 when off to x + 18 when on, inside the 30-pixel
        // track.
        int kx = x + 2 + (int) (a * 16);
        Gfx.rrect(g, kx, y + 2, 10, 10, 5, Gfx.fade(0xFFFFFFFF, fade));
    }

    /** Tooltip with the module name and its whole description. */
    private void drawTip(GuiGraphicsExtractor g, int mx, int my) {
        // Sized to the longest of the name and the wrapped description lines, plus 8 pixels
        // padding each side. The 0 passed to wrap is used here for the full description, unlike
        // the 2-line card limit.
        Font font = this.font;
        List<String> lines = Gfx.wrap(font, tipMod.description, 210, 0);
        int w = Math.max(font.width(tipMod.name), 0);
        for (String l : lines) w = Math.max(w, font.width(l));
        w += 16;
        // 14 pixels for the name line, 10 per description line and 8 pixels of padding. Three
        // lines give 52.
        int h = 14 + lines.size() * 10 + 8;
        // Pushed left so the tooltip stays 6 pixels inside the right edge.
        int x = Math.min(mx + 12, width - w - 6);
        // If the tooltip would end within 4 pixels of the bottom, it is drawn above the cursor
        // instead.
        int y = my + 16 + h > height - 4 ? my - h - 6 : my + 16;
        Gfx.glass(g, x, y, w, h, 6, 0.4f, 1f, 0xCC0B0D16);
        g.text(font, tipMod.name, x + 8, y + 6, 0xFFF5F5FA, true);
        for (int k = 0; k < lines.size(); k++)
            g.text(font, lines.get(k), x + 8, y + 18 + k * 10, 0xFFB4B4C4, false);
    }

    /**
     * Same placement rules as drawTip, without the name line.
     */
    private void drawTextTip(GuiGraphicsExtractor g, int mx, int my) {
        Font font = this.font;
        List<String> lines = Gfx.wrap(font, tipText, 210, 0);
        int w = 0;
        for (String l : lines) w = Math.max(w, font.width(l));
        w += 16;
        int h = lines.size() * 10 + 12;
        int x = Math.min(mx + 12, width - w - 6);
        int y = my + 16 + h > height - 4 ? my - h - 6 : my + 16;
        Gfx.glass(g, x, y, w, h, 6, 0.4f, 1f, 0xCC0B0D16);
        for (int k = 0; k < lines.size(); k++)
            g.text(font, lines.get(k), x + 8, y + 6 + k * 10, 0xFFF5F5FA, false);
    }

    // ------------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Per-frame work: timing, fade and scroll are updated first, so widgets see fresh values
        // when they draw.
        long now = System.nanoTime();
        // Capped at 0.1 s, so after a long stall the animations jump at most one tenth of a
        // second.
        dt = Math.min(0.1f, (now - lastFrame) / 1e9f);
        lastFrame = now;
        // The opening fade runs 180 ms with a quadratic ease: at 90 ms f = 0.5 and the fade is
        // 0.75.
        float f = Math.min(1f, (System.currentTimeMillis() - opened) / 180f);
        fade = GlobalOpts.menuAnim() ? 1 - (1 - f) * (1 - f) : 1f;

        boolean grid = open == null && !presets && !options;
        // Re-clamped each frame because toggles, favourites or a rebuilt list can shrink maxScroll
        // without a rebuild.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));

        // Cards glide to the scroll target; almost instant when animations are off.
        scrollView += (scroll - scrollView) * Math.min(1f, dt * (animOn() ? 16f : 100f));
        // Snaps to the target once within 0.4 pixels, so the easing stops instead of creeping
        // forever.
        if (Math.abs(scroll - scrollView) < .4f) scrollView = scroll;

        // Cards and key rows are positioned before super draws them, so drawing and hit tests use
        // the same positions.
        if (grid) layoutCards();
        // Only the Keys tab needs per-frame layout. The other option tabs use fixed positions.
        if (keysTab()) layoutKeys();

        // The whole opened page slides up slightly while it fades in.
        if (animOn())
            for (int i = 0; i < rows.size(); i++)
                rows.get(i).setY(rows.get(i).baseY + (int) ((1 - ent(i)) * 8));

        // Cleared before the widgets draw, so a tooltip appears only while some widget asks for it
        // in this frame.
        tipMod = null;
        tipText = null;
        super.extractRenderState(g, mouseX, mouseY, delta);
        // Drawn after the widgets so it sits on top. A module tooltip takes priority over a text
        // tooltip.
        if (tipMod != null) drawTip(g, tipX, tipY);
        else if (tipText != null) drawTextTip(g, tipX, tipY);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Draws the panel, sidebar and titles behind the widgets, then the page-specific hints,
        // empty-state text and scrollbar.
        super.extractBackground(g, mouseX, mouseY, delta);
        Font font = this.font;
        int x0 = px(), y0 = py();

        // Outer panel first, then the darker sidebar inset 5 pixels inside it.
        Gfx.glass(g, x0, y0, PW, PH, 12, 0f, fade, 0x0C101018);
        Gfx.glass(g, x0 + 5, y0 + 5, SIDE_W - 4, PH - 10, 9, 0f, fade, 0x16000000);

        g.text(font, "ZalsaVik", x0 + 16, y0 + 14, Gfx.fade(Gfx.ACCENT, fade), true);
        g.text(font, "Master", x0 + 16, y0 + 25, Gfx.fade(0xFFB4B4C4, fade), false);

        String title;
        if (options) title = "General";
        else if (presets) title = "Presets";
        else if (open == null) title = null;
        else title = open.name;

        if (title == null) {
            // Background for the search box, which sits on top of it at cx() + 7.
            Gfx.glass(g, cx(), y0 + 10, 156, 18, 6, 0.1f, fade, 0x10000000);
            g.text(font, "Click: on/off   Right click or ...: settings",
                    cx() + 3, py() + PH - 11, Gfx.fade(0xFFB4B4C4, fade * .8f), false);
            // The hint about the star only appears on an empty favourites page with no search
            // text. Any other empty result says nothing matches.
            if (visible().isEmpty())
                g.text(font, category == Module.Category.FAV && query().isEmpty()
                                ? "No favorites yet - point at a card and click the star"
                                : "No modules match", cx(), cy() + 12, Gfx.fade(0xFFB4B4C4, fade), false);
            if (maxScroll() > 0) {
                // The thumb shrinks as the hidden part grows, but never below 16 pixels. With 100
                // pixels of scroll: 222 * 222 / 322 = 153.
                int bh = Math.max(16, viewH() * viewH() / (viewH() + maxScroll()));
                // Follows the animated position, not the target.
                int by = cy() + (int) ((viewH() - bh) * scrollView / maxScroll());
                // Drawn 4 pixels right of the content column, over the gap next to the cards.
                Gfx.rrect(g, cx() + cw() + 4, by, 3, bh, 1, Gfx.fade(0x66FFFFFF, fade));
            }
        } else {
            g.text(font, title, cx(), y0 + 16, Gfx.fade(0xFFF5F5FA, fade), true);
            String hint = "Esc to go back";
            g.text(font, hint, cx() + cw() - font.width(hint), y0 + 16, Gfx.fade(0xFFB4B4C4, fade), false);
            // The hint and scrollbar appear only on the Keys tab, the only options tab that
            // scrolls.
            if (keysTab()) {
                g.text(font, "Click a key, then press the new one. Esc cancels. Same list as Controls.",
                        cx() + 3, py() + PH - 11, Gfx.fade(0xFFB4B4C4, fade * .8f), false);
                // Scrollbar over the clipped key list, same as the module grid.
                if (maxScroll() > 0) {
                    // Same sums as the grid, but for the key view, which starts 22 pixels lower.
                    int vh = viewH() - 22;
                    int bh = Math.max(16, vh * vh / (vh + maxScroll()));
                    int by = cy() + 22 + (int) ((vh - bh) * scrollView / maxScroll());
                    Gfx.rrect(g, cx() + cw() + 4, by, 3, bh, 1, Gfx.fade(0x66FFFFFF, fade));
                }
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the grid and the Keys tab scroll. Every other page passes the wheel on to the base
        // screen.
        if (open == null && !presets && !options || keysTab()) {
            // 24 pixels per wheel notch; a positive scrollY moves the view up. The target is
            // clamped here, and scrollView glides to it.
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) (scrollY * 24)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While capturing, every key is consumed. The mapping is left as it was if the key is the
        // cancel key.
        if (binding != null) {
            if (event.input() != 41) { // 41 is the Escape key here, which cancels binding
                // The pressed key code is stored as a keyboard key, then the lookup is rebuilt and
                // options saved so the binding works at once.
                binding.setKey(InputConstants.Type.KEYBOARD.getOrCreate(event.input()));
                KeyMapping.resetMapping();
                minecraft.options.save();
            }
            binding = null;
            return true;
        }
        // Typing in a box must never close the menu.
        boolean typing = search != null && search.isFocused() || nameBox != null && nameBox.isFocused();
        // The open key toggles the menu closed, but not while a box has focus, nor within 250 ms
        // of opening.
        if (!typing && Master.openKey != null && Master.openKey.matches(event)
                && System.currentTimeMillis() - opened > 250) {
            onClose();
            return true;
        }
        // Escape first drops focus from a text box, then leaves an open page for the grid. Only on
        // the grid does it fall through to the base handling.
        if (event.input() == 41) {
            if (typing) {
                if (search != null) search.setFocused(false);
                if (nameBox != null) nameBox.setFocused(false);
                setFocused(null);
                return true;
            }
            // Returns to the grid with the same category and search as before.
            if (open != null || presets || options) {
                open = null;
                presets = false;
                options = false;
                build();
                return true;
            }
        }
        // Everything else, including typing into a focused box, goes to the default Screen
        // handling.
        return super.keyPressed(event);
    }
}
