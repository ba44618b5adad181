/*
 * Holds the launcher theme as static settings. reload resets them to defaults and then overrides
 * them from redclientmaster-theme.json in the config directory. A missing file keeps the defaults,
 * and a read or parse failure is logged, keeping whatever was set before the failure.
 */
package com.zalsavik.master;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class Theme {

    public static int accent = 0xFFFF2D3D;
    public static boolean anim = true;
    private static float corner = 1f;

    private Theme() {}

    public static void reload() {
        accent = 0xFFFF2D3D;
        anim = true;
        corner = 1f;
        try {
            Path p = FabricLoader.getInstance().getConfigDir().resolve("redclientmaster-theme.json");
            if (!Files.exists(p)) return;
            JsonObject o = JsonParser.parseString(Files.readString(p)).getAsJsonObject();
            if (o.has("accent")) {
                String s = o.get("accent").getAsString().trim();
                // Only a # followed by exactly six hex digits is used, made fully opaque: #3366CC
                // becomes 0xFF3366CC.
                if (s.matches("#[0-9a-fA-F]{6}"))
                    accent = 0xFF000000 | Integer.parseInt(s.substring(1), 16);
            }
            if (o.has("anim")) anim = o.get("anim").getAsBoolean();
            if (o.has("corners")) {
                String c = o.get("corners").getAsString();
                // sharp gives 0.2 and soft gives 0.6; any other name falls back to 1.
                corner = "sharp".equals(c) ? 0.2f : "soft".equals(c) ? 0.6f : 1f;
            }
        } catch (Exception e) {
            Master.LOGGER.warn("Could not read the launcher theme", e);
        }
    }

    /** The opaque accent colour. */
    public static int accent() {
        return accent;
    }

    /** Whether the launcher theme allows menu animations. */
    public static boolean anim() {
        return anim;
    }

    /**
     * Replaces the alpha byte of accent with the given value, so accent(128) keeps the colour and
     * puts 0x80 on top.
     */
    public static int accent(int alpha) {
        return (alpha << 24) | (accent & 0x00FFFFFF);
    }

    /**
     * Scales a radius by corner and rounds it, so with sharp corners round(10) is 2.
     */
    public static int round(int r) {
        return Math.round(r * corner);
    }
}
