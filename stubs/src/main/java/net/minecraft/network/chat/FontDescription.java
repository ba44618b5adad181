// Stand-in for the game's FontDescription: which font a piece of text is drawn with.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public interface FontDescription {

    /** A font loaded from resources under the given id. */
    record Resource(Identifier id) implements FontDescription {}
}
