/*
 * HUD element that lists worn armor from head to feet with its remaining durability. worn rebuilds
 * the list from the player on every call, and contentWidth, contentHeight and draw each call it,
 * so the size and rows always match the current equipment. Empty slots are left out rather than
 * drawn as gaps.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.HudModule;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class ArmorStatus extends HudModule {
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final int ROW = 18;

    public ArmorStatus() {
        super("armor", "Armor Status", "Shows your armor pieces and how much durability is left.", 8);
        toggle("percent", "Show percent instead of numbers", true);
    }

    /**
     * Default position is 70 px from the right edge and 36 px above the vertical centre.
     */
    @Override public int[] defaultPos(int sw, int sh) { return new int[]{sw - 70, sh / 2 - 36}; }

    private List<ItemStack> worn(Minecraft mc) {
        List<ItemStack> out = new ArrayList<>();
        if (mc.player == null) return out;
        for (EquipmentSlot s : SLOTS) {
            ItemStack st = mc.player.getItemBySlot(s);
            if (st != null && !st.isEmpty()) out.add(st);
        }
        return out;
    }

    private String label(ItemStack st) {
        if (!st.isDamageableItem()) return "";
        int max = st.getMaxDamage();
        int left = max - st.getDamageValue();
        // Percent uses integer division on what is left, so 200 of 250 gives "80%"; the other form
        // is "200/250". max is floored at 1 so a zero never divides.
        return flag("percent") ? left * 100 / Math.max(1, max) + "%" : left + "/" + max;
    }

    @Override protected int contentWidth(Minecraft mc, Font font) {
        // Width is at least 40 px; each row needs 20 px for the item icon plus the width of its
        // label.
        int w = 40;
        for (ItemStack st : worn(mc))
            w = Math.max(w, 20 + font.width(label(st)));
        return w;
    }

    @Override protected int contentHeight(Minecraft mc, Font font) {
        // With no armor the height still covers one row, so "No armor" has room.
        return Math.max(1, worn(mc).size()) * ROW;
    }

    @Override protected void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, int color) {
        List<ItemStack> list = worn(mc);
        if (list.isEmpty()) { g.text(font, "No armor", 0, 4, 0xFFA0A0B0, true); return; }
        int y = 0;
        for (ItemStack st : list) {
            g.item(st, 0, y);
            String l = label(st);
            if (!l.isEmpty()) {
                float frac = 1f - (float) st.getDamageValue() / Math.max(1, st.getMaxDamage());
                // Colour steps by the remaining fraction: above one half uses the configured
                // colour, above one fifth yellow, and anything lower red.
                int c = frac > 0.5f ? color : frac > 0.2f ? 0xFFFFFF55 : 0xFFFF5555;
                g.text(font, l, 20, y + 4, c, true);
            }
            y += ROW;
        }
    }
}
