// Stand-in for the game's I18n: formats a translated text by key.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {}

    public static String get(String key, Object... args) {
        String s = Language.getInstance().getOrDefault(key);
        return args.length == 0 ? s : String.format(s, args);
    }
}
