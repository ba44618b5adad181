/*
 * Base for every toggleable feature. It carries fixed metadata and declared settings, while all
 * mutable state lives in Config under its id, so values follow profile switches without the module
 * holding copies. The constructor seeds a default enabled flag only for an unseen id. Subclasses
 * override the tick, frame, overlay and onToggle hooks that the dispatch code calls.
 */
package com.zalsavik.master;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public abstract class Module {

    /**
     * FAV and NEW sit alongside the real categories. Each label is the text the catalog exports.
     */
    public enum Category {
        FAV("Favorites"), NEW("New"),
        HUD("HUD"),
        UTILITY("Utility"),
        VISUAL("Visual"),
        PERFORMANCE("Performance"),
        HYPIXEL("Hypixel"),
        SKYBLOCK("SkyBlock");

        public final String label;
        Category(String label) { this.label = label; }
    }

    /** A configurable setting. If {@code bool} it is a toggle (0 = off, 1 = on). */
    public record Setting(String key, String label, double min, double max, double def, double step, boolean bool) {}

    public final String id;
    public final String name;
    public final String description;
    public final Category category;
    public final boolean defaultOn;
    public final List<Setting> settings = new ArrayList<>();

    protected Module(String id, String name, String description, Category category, boolean defaultOn) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.defaultOn = defaultOn;
        Config cfg = Config.get();
        // Only an id with no saved state receives defaultOn, so a saved choice survives restarts.
        if (!cfg.modules.containsKey(id)) {
            cfg.state(id).enabled = defaultOn;
        }
    }

    /** Declares a numeric slider setting, returns this for chaining. */
    protected Module slider(String key, String label, double min, double max, double def, double step) {
        settings.add(new Setting(key, label, min, max, def, step, false));
        return this;
    }

    /** Declares an on/off toggle setting (shown as a switch, not a slider). */
    protected Module toggle(String key, String label, boolean def) {
        // A toggle is stored as a 0-1 setting with step 1 and a default of 1 or 0, and is read
        // back through flag().
        settings.add(new Setting(key, label, 0, 1, def ? 1 : 0, 1, true));
        return this;
    }

    public Config.State state() {
        return Config.get().state(id);
    }

    public boolean enabled() {
        return state().enabled;
    }

    public void setEnabled(boolean on) {
        // Returning early on no change means onToggle and the save only run on a real transition.
        if (state().enabled == on) return;
        state().enabled = on;
        onToggle(on);
        Config.save();
    }

    /**
     * Current value of an option: the user's saved value, else this module's
     * declared default. Keeps sliders/toggles working before anything is saved.
     */
    public double opt(String key) {
        // Lookup order is the saved value, then the first declared setting with that key, then 0
        // for an unknown key.
        Double v = state().opts.get(key);
        if (v != null) return v;
        for (Setting s : settings) if (s.key().equals(key)) return s.def();
        return 0;
    }

    /** Boolean option shortcut (0 = off, >= 0.5 = on). */
    public boolean flag(String key) {
        // A slider value such as 0.7 also reads as on.
        return opt(key) >= 0.5;
    }

    public void setOpt(String key, double value) {
        // Unlike setEnabled, this does not save; persisting needs a later Config.save().
        state().opts.put(key, value);
    }

    /** Whether this module draws on the HUD (and so shows a position option). */
    public boolean isHud() {
        return false;
    }

    /** Called every client tick. */
    public void tick(Minecraft mc) {}

    /** Called every rendered frame. */
    public void frame(Minecraft mc) {}

    /** Draws on top of the HUD each frame while in a world. */
    public void overlay(GuiGraphicsExtractor g, Minecraft mc) {}

    /** Called when the enabled flag changes (and from refresh()). */
    protected void onToggle(boolean on) {}

    /** Re-applies the enabled state from config. */
    public void refresh() {
        // Fires onToggle even when nothing changed, so implementations have to cope with repeated
        // calls carrying the same value.
        onToggle(enabled());
    }
}
