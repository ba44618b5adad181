/*
 * Overlay that blinks "ARMOR LOW" while any worn damageable piece is below the configured percent,
 * and can beep at most once every five seconds. low scans the four armor slots on every frame;
 * lastBeep is the only state kept between frames.
 */
package com.zalsavik.master.modules;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Flashes a warning when a worn piece runs low - a durability alert. */
public final class ArmorWarning extends com.zalsavik.master.Module {
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private long lastBeep;

    public ArmorWarning() {
        super("armor_warning", "Armor Warning", "Shows a warning when armor durability is low.",
                Category.VISUAL, false);
        slider("percent", "Warn below (%)", 5, 50, 15, 5);
        toggle("sound", "Warning sound", true);
    }

    private boolean low(Minecraft mc) {
        if (mc.player == null) return false;
        for (EquipmentSlot s : SLOTS) {
            ItemStack st = mc.player.getItemBySlot(s);
            if (st == null || st.isEmpty() || !st.isDamageableItem()) continue;
            // Truncated integer percent of what is left: 14 of 100 gives 14, which is below the
            // default of 15.
            int pct = (st.getMaxDamage() - st.getDamageValue()) * 100 / Math.max(1, st.getMaxDamage());
            if (pct < opt("percent")) return true;
        }
        return false;
    }

    @Override public void overlay(GuiGraphicsExtractor g, Minecraft mc) {
        if (!low(mc)) return;
        // The colour switches every 400 ms.
        boolean blink = System.currentTimeMillis() / 400 % 2 == 0;
        g.centeredText(mc.font, "ARMOR LOW", g.guiWidth() / 2, g.guiHeight() / 4, blink ? 0xFFFF5555 : 0xFFFFAA00);
        // lastBeep starts at 0, so the first frame with low armor beeps right away.
        if (flag("sound") && System.currentTimeMillis() - lastBeep > 5_000) {
            lastBeep = System.currentTimeMillis();
            Hypixel.beep(mc, 0.8f);
        }
    }
}
