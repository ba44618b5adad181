/*
 * Forces the F3 hitbox or chunk border overlay on while the module is enabled and a world is
 * loaded, saving the overlay's earlier status to put back afterwards. tick compares the wanted
 * state with the one last applied and writes only on a change, so the player's own F3 toggles are
 * left alone in between.
 */
package com.zalsavik.master.modules;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.components.debug.DebugScreenEntryStatus;
import net.minecraft.resources.Identifier;

/**
 * A couple of useful view options, each with its switch.
 * It doesn't touch the original settings: it changes the F3 status by hand and restores it when you turn them off
 * (or when you leave the world, so it doesn't leak between worlds).
 */
public final class DebugView extends com.zalsavik.master.Module {
    private final boolean hitboxes; // true hitboxes, false chunk borders
    private boolean applied;
    private DebugScreenEntryStatus before;

    private DebugView(String id, String name, String desc, boolean hitboxes) {
        super(id, name, desc, Category.VISUAL, false);
        this.hitboxes = hitboxes;
    }

    public static DebugView hitboxes() {
        return new DebugView("hitboxes", "Hitboxes", "Shows the hitbox of every entity (same as F3 + B).", true);
    }

    public static DebugView chunkBorders() {
        return new DebugView("chunk_borders", "Chunk Borders", "Shows the borders of the chunks around you (same as F3 + G).", false);
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc == null || mc.debugEntries == null) return;
        boolean want = enabled() && mc.level != null;
        // Acting only on a change keeps the saved status from being overwritten by ALWAYS_ON on a
        // later tick.
        if (want == applied) return;
        applied = want;
        DebugScreenEntryList list = mc.debugEntries;
        Identifier id = hitboxes ? DebugScreenEntries.ENTITY_HITBOXES : DebugScreenEntries.CHUNK_BORDERS;
        if (want) {
            // The status before switching on is kept for the restore; if none was saved, turning
            // off falls back to NEVER.
            before = list.getStatus(id);
            list.setStatus(id, DebugScreenEntryStatus.ALWAYS_ON);
        } else {
            list.setStatus(id, before != null ? before : DebugScreenEntryStatus.NEVER);
        }
    }
}
