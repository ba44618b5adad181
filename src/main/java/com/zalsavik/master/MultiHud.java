/*
 * Draws a variable list of text lines, supplied by a function that is evaluated anew for every
 * size and draw call. Width is the widest line, with a floor of 20 pixels. Height is ten pixels
 * per line. Null, empty or failing output shows a single placeholder line, so the box never
 * collapses.
 */
package com.zalsavik.master;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A HUD module that draws several lines of text. The lines are supplied by a
 * function so the content can change every frame.
 */
public class MultiHud extends HudModule {

    private final Function<Minecraft, List<String>> lines;

    public MultiHud(String id, String name, String description, int slot,
                    Function<Minecraft, List<String>> lines) {
        this(id, name, description, slot, Category.HUD, lines);
    }

    public MultiHud(String id, String name, String description, int slot, Category category,
                    Function<Minecraft, List<String>> lines) {
        super(id, name, description, slot, category);
        this.lines = lines;
    }

    /**
     * Width, height and draw each call this separately, so the function runs several times per
     * frame and its results may differ between calls.
     */
    private List<String> get(Minecraft mc) {
        try {
            List<String> l = lines.apply(mc);
            return l == null || l.isEmpty() ? List.of("-") : l;
        } catch (Exception e) {
            return List.of("?");
        }
    }

    @Override
    protected int contentWidth(Minecraft mc, Font font) {
        int w = 20;
        for (String s : get(mc)) w = Math.max(w, font.width(s));
        return w;
    }

    @Override
    protected int contentHeight(Minecraft mc, Font font) {
        // Ten pixels per line minus the final gap, so three lines give 29.
        return get(mc).size() * 10 - 1;
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, int color) {
        int y = 0;
        for (String s : get(mc)) {
            g.text(font, s, 0, y, color, GlobalOpts.shadow());
            y += 10;
        }
    }
}
