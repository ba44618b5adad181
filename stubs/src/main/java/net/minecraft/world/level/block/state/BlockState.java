// Stand-in for the game's BlockState: a block as placed in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.MapColor;

public class BlockState {
    private final Block block;
    private final MapColor mapColor;

    public BlockState(Block block, MapColor mapColor) {
        this.block = block;
        this.mapColor = mapColor;
    }

    public Block getBlock() { return block; }
    /**
     * Only id air counts; the game also treats cave_air and void_air as air.
     */
    public boolean isAir() { return block.id().equals("air"); }
    public MapColor getMapColor(Level level, BlockPos pos) { return mapColor; }
}
