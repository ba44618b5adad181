// Stand-in for the game's BiomeManager: the biome at a position (one biome for the whole level here).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class BiomeManager {
    private Holder<Biome> biome = Holder.direct("minecraft:plains", new Biome());

    public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    public void setBiome(String id) { biome = Holder.direct(id, new Biome()); }
}
