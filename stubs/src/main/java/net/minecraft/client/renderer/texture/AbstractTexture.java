// Stand-in for the game's AbstractTexture: a texture the texture manager holds.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {}
