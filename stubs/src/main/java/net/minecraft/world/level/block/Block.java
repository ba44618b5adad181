// Stand-in for the game's Block: a kind of block, one shared instance per id, with its map colour.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
    private static final Map<String, Block> BY_ID = new HashMap<>();
    /** Map colours of a few common blocks; others are grey. */
    private static final Map<String, Integer> COLORS = Map.of(
            "air", 0, "grass_block", 0x7FB238, "dirt", 0x976D4D, "stone", 0x707070,
            "water", 0x4040FF, "sand", 0xF7E9A3, "oak_log", 0x8F7748, "snow", 0xFFFFFF);
    private final String id;
    private final BlockState state;

    private Block(String id) {
        this.id = id;
        this.state = new BlockState(this, new MapColor(COLORS.getOrDefault(id, 0x999999)));
    }

    public static Block byId(String id) { return BY_ID.computeIfAbsent(id, Block::new); }

    public String id() { return id; }
    public BlockState defaultBlockState() { return state; }
    public String getDescriptionId() { return "block.minecraft." + id; }
    public Component getName() { return Item.byId(id).getDefaultName(); }
}
