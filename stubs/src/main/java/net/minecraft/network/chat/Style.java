// Stand-in for the game's Style: colour, boldness, font and click action of a piece of text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold, FontDescription font, ClickEvent clickEvent) {

    public static final Style EMPTY = new Style(null, false, null, null);

    public Style withColor(TextColor c) { return new Style(c, bold, font, clickEvent); }

    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }

    public Style withFont(FontDescription f) { return new Style(color, bold, f, clickEvent); }

    public Style withClickEvent(ClickEvent e) { return new Style(color, bold, font, e); }

    public Style applyFormat(ChatFormatting f) {
        // Any format but a colour sets bold here, whereas the game sets that format's own flag,
        // such as italic.
        return f.isColor() ? withColor(f.color) : new Style(color, true, font, clickEvent);
    }

    public TextColor getColor() { return color; }

    public FontDescription getFont() { return font; }

    public ClickEvent getClickEvent() { return clickEvent; }

    public boolean isBold() { return bold; }
}
