/*
 * Holds all persisted client state in one lazily loaded singleton, read from and written to a
 * pretty-printed JSON file. Modules reach their per-id State through state(). The static profile
 * methods swap whole module maps between modules and the profiles table. The active profile's set
 * lives in modules and not in profiles, which is why profileNames() adds the current name
 * separately. Profile operations end with save(), which writes the whole singleton.
 */
package com.zalsavik.master;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists every module's enabled state, position, scale and colour to one JSON
 * file in the config folder.
 */
public final class Config {

    /**
     * Per-module saved values. x and y stay null until a position is saved, and HudModule reads
     * null as "use the default slot position".
     */
    public static final class State {
        public boolean enabled;
        public Integer x;
        public Integer y;
        public double scale = 1.0;
        public int bg = 35;          // background opacity 0-100
        public int color = 0xFFFFFF; // text colour (RGB)
        public Map<String, Double> opts = new HashMap<>(); // per-module settings
    }

    public Map<String, State> modules = new HashMap<>();
    public Map<String, Double> globals = new HashMap<>(); // global options
    public List<String> favs = new ArrayList<>();  // pinned module ids
    public List<String> order = new ArrayList<>(); // user-chosen module display order
    public List<String> newOrder = new ArrayList<>(); // user-chosen order for NEW tab
    // Named profiles: each holds its own saved module set (pos/scale/toggles).
    public Map<String, Map<String, State>> profiles = new LinkedHashMap<>();
    public String profile = "Default"; // the currently active profile

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Config instance;

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("redclientmaster.json");
    }

    /**
     * Loads at most once. A missing file, a parse error or a file without a modules map all fall
     * back to a fresh Config. The null checks below run on every call and patch any field that the
     * loaded file left null.
     */
    public static Config get() {
        if (instance == null) {
            try {
                Path p = file();
                if (Files.exists(p)) {
                    instance = GSON.fromJson(Files.readString(p), Config.class);
                }
            } catch (Exception e) {
                Master.LOGGER.warn("Could not read config, using defaults", e);
            }
            if (instance == null || instance.modules == null) {
                instance = new Config();
            }
        }
        if (instance.globals == null) instance.globals = new HashMap<>();
        if (instance.favs == null) instance.favs = new ArrayList<>();
        if (instance.order == null) instance.order = new ArrayList<>();
        if (instance.newOrder == null) instance.newOrder = new ArrayList<>();
        if (instance.profiles == null) instance.profiles = new LinkedHashMap<>();
        if (instance.profile == null || instance.profile.isBlank()) instance.profile = "Default";
        return instance;
    }

    /**
     * Creates and stores a default State for an unknown id, so callers never get null. It also
     * repairs a null opts map.
     */
    public State state(String id) {
        State s = modules.get(id);
        if (s == null) {
            s = new State();
            modules.put(id, s);
        }
        if (s.opts == null) s.opts = new HashMap<>();
        return s;
    }

    /** Deep copy of a module map via GSON round-trip (safe with nested opts maps). */
    private static Map<String, State> copy(Map<String, State> m) {
        Map<String, State> c = GSON.fromJson(GSON.toJson(m),
                new TypeToken<HashMap<String, State>>() {}.getType());
        return c == null ? new HashMap<>() : c;
    }

    public static List<String> profileNames() {
        Config c = get();
        LinkedHashSet<String> names = new LinkedHashSet<>(c.profiles.keySet());
        names.add(c.profile);
        return new ArrayList<>(names);
    }

    /** Swaps the active profile. Saves the current set first, then loads the target. */
    public static void switchProfile(String name) {
        Config c = get();
        // Only a stored, non-active name has a map to load, so anything else is ignored.
        if (name.equals(c.profile) || !c.profiles.containsKey(name)) return;
        // Storing the current set before removing the target keeps the invariant that profiles
        // holds every profile except the active one.
        c.profiles.put(c.profile, copy(c.modules));            // save current state
        Map<String, State> next = copy(c.profiles.remove(name)); // move target out & into use
        c.modules = next;
        c.profile = name;
        // Modules absent from the loaded map get their default enabled state. Every module is then
        // refreshed, and a failing refresh is logged without stopping the rest.
        for (Module m : Modules.ALL) if (!next.containsKey(m.id)) c.state(m.id).enabled = m.defaultOn;
        for (Module m : Modules.ALL) try { m.refresh(); } catch (Exception e) { Master.LOGGER.warn("Module {} could not refresh", m.id, e); }
        save();
    }

    /** Creates a new profile from the current state and switches to it. */
    public static String newProfile() {
        Config c = get();
        List<String> names = profileNames();
        // Starts at the profile count plus one and counts past taken names. With Default and
        // Profile 2 listed, n starts at 3 and gives Profile 3.
        int n = names.size() + 1;
        String name = "Profile " + n;
        while (names.contains(name)) name = "Profile " + (++n);
        c.profiles.put(name, copy(c.modules)); // seed with the current modules
        switchProfile(name);
        return name;
    }

    /** Deletes a profile. If it was active it switches to another. Never deletes the last one. */
    public static void deleteProfile(String name) {
        Config c = get();
        List<String> names = profileNames();
        if (names.size() <= 1) return;
        if (name.equals(c.profile)) {
            // Picks the first listed name other than the one being deleted. Switching away stores
            // the old set in profiles, so the remove below discards it.
            String other = names.get(0).equals(name) ? names.get(1) : names.get(0);
            switchProfile(other);
        }
        c.profiles.remove(name);
        save();
    }

    /** Renames the active profile (caller passes the new name). */
    public static void renameProfile(String to) {
        Config c = get();
        to = to.trim();
        // Blank names, names over 20 characters and names already listed are rejected. Only the
        // active name changes; the stored profiles are keyed by other names.
        if (to.isEmpty() || to.length() > 20 || profileNames().contains(to)) return;
        c.profile = to;
        save();
    }

    public static void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(get()));
        } catch (IOException e) {
            Master.LOGGER.warn("Could not save config", e);
        }
    }
}
