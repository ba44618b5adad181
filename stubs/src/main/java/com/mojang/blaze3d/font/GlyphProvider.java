// Stand-in for the game's GlyphProvider: the glyphs of a loaded font.
package com.mojang.blaze3d.font;

public interface GlyphProvider {}
