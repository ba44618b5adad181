/*
 * Lists the player's active effects as a HUD panel near the top-right corner. effects builds a
 * fresh copy on every call, and width, height and draw each work out their layout from it. Each
 * effect gets a 10-pixel row, with the name and roman-numeral level on the left and the remaining
 * time right-aligned.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.HudModule;
import com.zalsavik.master.Util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.effect.MobEffectInstance;

/** Active potion effects with how long each has left. */
public final class PotionHud extends HudModule {

    public PotionHud() {
        super("potions", "Potion Effects", "Your active effects and how long they last.", 9);
    }

    @Override
    public int[] defaultPos(int sw, int sh) {
        // Starts 110 pixels in from the right edge and 4 from the top, so a screen 400 wide gives
        // x 290.
        return new int[] { sw - 110, 4 };
    }

    private List<MobEffectInstance> effects(Minecraft mc) {
        List<MobEffectInstance> out = new ArrayList<>();
        if (mc.player != null)
            out.addAll(mc.player.getActiveEffects());
        return out;
    }

    private String label(MobEffectInstance e) {
        String name = e.getEffect().value().getDisplayName().getString();
        return name + " " + Util.roman(e.getAmplifier() + 1);
    }

    private String time(MobEffectInstance e) {
        return e.isInfiniteDuration() ? "**" : Util.clock(e.getDuration());
    }

    @Override
    protected int contentWidth(Minecraft mc, Font font) {
        // At least 70 wide; otherwise the widest label plus an 8-pixel gap plus its time, so every
        // time can be aligned to the same right edge.
        int w = 70;
        for (MobEffectInstance e : effects(mc))
            w = Math.max(w, font.width(label(e)) + 8 + font.width(time(e)));
        return w;
    }

    @Override
    protected int contentHeight(Minecraft mc, Font font) {
        // Rows are 10 high with the last gap dropped, so 3 effects give 29, and an empty list
        // still keeps one row for the No effects line.
        return Math.max(1, effects(mc).size()) * 10 - 1;
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, int color) {
        List<MobEffectInstance> list = effects(mc);
        if (list.isEmpty()) {
            g.text(font, "No effects", 0, 0, 0xFFA0A0B0, true);
            return;
        }
        int w = contentWidth(mc, font);
        int y = 0;
        for (MobEffectInstance e : list) {
            boolean good = e.getEffect().value().isBeneficial();
            // Harmful effects are drawn red, whatever the HUD colour is.
            g.text(font, label(e), 0, y, good ? color : 0xFFFF6B6B, true);

            // Durations are in ticks, so under 200 means the last 10 seconds, and those times are
            // drawn yellow.
            boolean low = !e.isInfiniteDuration() && e.getDuration() < 200;
            String t = time(e);
            g.text(font, t, w - font.width(t), y, low ? 0xFFFFFF55 : 0xFFA0A0B0, true);
            y += 10;
        }
    }
}
