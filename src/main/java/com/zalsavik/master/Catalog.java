/*
 * Serialises every registered module into one JSON document in the config folder. For each module
 * it writes the id, name, description, category label, HUD flag and default state, plus each
 * declared setting with its range, default, step and toggle flag, all under a root tagged with a
 * fixed kind and version string. It reads only Modules.ALL, so it must run after the modules are
 * registered. Any failure is logged and swallowed.
 */
package com.zalsavik.master;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Writes a machine-readable list of every module + its settings to the config
 * folder.
 */
public final class Catalog {

    private Catalog() {}

    /**
     * Rebuilds the whole document on each call and overwrites the previous file, with settings
     * kept in their declaration order.
     */
    public static void write() {
        try {
            JsonArray list = new JsonArray();
            for (Module m : Modules.ALL) {
                JsonObject o = new JsonObject();
                o.addProperty("id", m.id);
                o.addProperty("name", m.name);
                o.addProperty("desc", m.description);
                o.addProperty("cat", m.category.label);
                o.addProperty("hud", m.isHud());
                o.addProperty("def", m.defaultOn);
                JsonArray ss = new JsonArray();
                for (Module.Setting s : m.settings) {
                    JsonObject so = new JsonObject();
                    so.addProperty("key", s.key());
                    so.addProperty("label", s.label());
                    so.addProperty("min", s.min());
                    so.addProperty("max", s.max());
                    so.addProperty("def", s.def());
                    so.addProperty("step", s.step());
                    so.addProperty("bool", s.bool());
                    ss.add(so);
                }
                o.add("settings", ss);
                list.add(o);
            }
            JsonObject root = new JsonObject();
            root.addProperty("kind", "master");
            root.addProperty("version", "26.3");
            root.add("modules", list);
            Path p = FabricLoader.getInstance().getConfigDir().resolve("redclientmaster-catalog.json");
            Files.createDirectories(p.getParent());
            Files.writeString(p, root.toString());
        } catch (Exception e) {
            Master.LOGGER.warn("Could not write the module catalog", e);
        }
    }
}
