/*
 * Draws one line of text, supplied by a function that is evaluated anew for every size and draw
 * call. Width is the line's width, with a floor of 20 pixels; height is one line. Null or failing
 * output shows a placeholder, as MultiHud does, so the box never collapses. Subclasses that keep
 * their own text (Speed) pass a null function and override contentWidth and draw.
 */
package com.zalsavik.master;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** A HUD module that draws a single line of text. */
public class TextHud extends HudModule {

    private final Function<Minecraft, String> fn;

    public TextHud(String id, String name, String description, int slot,
                   Function<Minecraft, String> fn) {
        this(id, name, description, slot, Category.HUD, fn);
    }

    public TextHud(String id, String name, String description, int slot, Category category,
                   Function<Minecraft, String> fn) {
        super(id, name, description, slot, category);
        this.fn = fn;
    }

    private String line(Minecraft mc) {
        try {
            String s = fn.apply(mc);
            return s == null ? "-" : s;
        } catch (Exception e) {
            return "?";
        }
    }

    @Override
    protected int contentWidth(Minecraft mc, Font font) {
        return Math.max(20, font.width(line(mc)));
    }

    @Override
    protected int contentHeight(Minecraft mc, Font font) {
        return 9;
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, int color) {
        g.text(font, line(mc), 0, 0, color, GlobalOpts.shadow());
    }
}
