/*
 * Saves the player's block position and dimension on every tick while alive, and on the first tick
 * the player is dead posts a chat line with those saved values plus a click action that copies "x
 * y z". Because the position only updates while alive, the message gives the last living spot.
 */
package com.zalsavik.master.modules;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/**
 * When you die, tells you your coordinates in the chat so that you can go back for your items.
 *
 * Instead of reacting to the death message (language/server dependent), we watch you be alive and then not: at that
 * moment we send your last position in the chat, clickable to copy.
 */
public final class DeathLocation extends com.zalsavik.master.Module {
    private boolean wasDead;
    private int x, y, z;
    private String dim = "";

    public DeathLocation() {
        super("death_location", "Death Location", "Tells you in the chat where you died, so you can go back for your items.", Category.UTILITY, true);
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc.player == null || mc.level == null) { wasDead = false; return; }
        boolean dead = mc.player.isDeadOrDying();
        if (!dead) {
            // Math.floor before the cast makes negative coordinates round down to the block, e.g.
            // -0.3 becomes -1 rather than 0.
            x = (int) Math.floor(mc.player.getX());
            y = (int) Math.floor(mc.player.getY());
            z = (int) Math.floor(mc.player.getZ());
            dim = mc.level.dimension().identifier().getPath();
        } else if (!wasDead && enabled()) {
            String coords = x + " " + y + " " + z;
            mc.player.sendSystemMessage(Component.literal(
                            "You died at " + x + ", " + y + ", " + z + " (" + dim + ") - click to copy")
                    .withStyle(Style.EMPTY.withColor(0xFF7777)
                            .withClickEvent(new ClickEvent.CopyToClipboard(coords))));
        }
        wasDead = dead;
    }
}
