// Stand-in for the game's Level: blocks (a flat grass world below y 64 unless set), biome, light,
// weather, the scoreboard and the day clock of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.ClientClockManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.of("minecraft:overworld");
    public static final ResourceKey<Level> NETHER = ResourceKey.of("minecraft:the_nether");
    public static final ResourceKey<Level> END = ResourceKey.of("minecraft:the_end");
    private static final int GROUND = 64, TOP = 320, BOTTOM = -64;

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private int highest = GROUND - 1;
    private final BiomeManager biomes = new BiomeManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private final List<Player> players = new ArrayList<>();
    public final ClientClockManager.ClientClockInstance clock = new ClientClockManager.ClientClockInstance();
    public float rainLevel, thunderLevel;
    public int light = 15;

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public ResourceKey<Level> dimension() { return dimension; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        return Block.byId(pos.getY() < GROUND ? "grass_block" : "air").defaultBlockState();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos.immutable(), state);
        highest = Math.max(highest, pos.getY());
    }

    /** One above the highest block that is not air in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.min(TOP, highest); y >= BOTTOM; y--) {
            if (!getBlockState(p.set(x, y, z)).isAir()) return y + 1;
        }
        return BOTTOM;
    }

    /**
     * Always true; the game gives false where the chunk holding pos is not loaded.
     */
    public boolean hasChunkAt(BlockPos pos) { return true; }

    public BiomeManager getBiomeManager() { return biomes; }

    /**
     * Ignores pos and gives one light value for the whole level, where the game combines sky and
     * block light at pos.
     */
    public int getMaxLocalRawBrightness(BlockPos pos) { return light; }

    /**
     * partialTick is ignored; the game interpolates between the previous and the current rain
     * level.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }

    public float getThunderLevel(float partialTick) { return thunderLevel; }

    /** The overworld's time of day in ticks, as its clock reports it. */
    public long getOverworldClockTime() { return clock.totalTicks(); }

    public Scoreboard getScoreboard() { return scoreboard; }

    public List<Player> players() { return players; }
}
