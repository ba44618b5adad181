// Stand-in for the game's TrueTypeGlyphProviderDefinition: a font provider that loads a .ttf file
// from the resource packs.
package net.minecraft.client.gui.font.providers;

import com.mojang.blaze3d.font.GlyphProvider;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public record TrueTypeGlyphProviderDefinition(Identifier location) {

    /** Reads the font file; the loaded glyphs are not used by this stand-in. */
    public GlyphProvider load(ResourceManager manager) throws IOException {
        try (InputStream in = manager.open(location.withPrefix("font/"))) {
            in.readAllBytes();
        }
        return new GlyphProvider() {};
    }
}
