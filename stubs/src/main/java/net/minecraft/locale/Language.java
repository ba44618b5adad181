// Stand-in for the game's Language: the en_us texts of the game and the mods, by key.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Language {
    private static Language instance = new Language(List.of("minecraft"));
    private final Map<String, String> texts = new HashMap<>();

    private Language(Collection<String> namespaces) {
        for (String ns : namespaces) {
            try (InputStream in = Language.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (String k : o.keySet()) texts.put(k, o.get(k).getAsString());
            } catch (Exception e) {
                throw new IllegalStateException("Bad language file of " + ns, e);
            }
        }
    }

    /** Loads the language files of these namespaces (the game's and each mod's). */
    public static void load(Collection<String> namespaces) { instance = new Language(namespaces); }

    public static Language getInstance() { return instance; }

    public String getOrDefault(String key) { return texts.getOrDefault(key, key); }
}
