// Stand-in for the game's Component: a piece of text with a style and sibling parts.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.locale.Language;

public interface Component {

    /** The plain text of this part and its siblings. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return new MutableComponent(""); }

    /** Text looked up in the language file by key, or the key itself when it has none. */
    static MutableComponent translatable(String key) { return new MutableComponent(Language.getInstance().getOrDefault(key)); }
}
