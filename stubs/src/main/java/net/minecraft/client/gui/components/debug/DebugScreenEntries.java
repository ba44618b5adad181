// Stand-in for the game's DebugScreenEntries: the ids of the F3 entries the code switches.
package net.minecraft.client.gui.components.debug;

import net.minecraft.resources.Identifier;

public final class DebugScreenEntries {
    public static final Identifier ENTITY_HITBOXES = Identifier.parse("entity_hitboxes");
    public static final Identifier CHUNK_BORDERS = Identifier.parse("chunk_borders");

    private DebugScreenEntries() {}
}
