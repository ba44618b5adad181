// Stand-in for the game's Biome; the code reads only its key.
package net.minecraft.world.level.biome;

public class Biome {}
