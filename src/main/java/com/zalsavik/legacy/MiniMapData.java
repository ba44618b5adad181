/*
 * Samples a 24 by 24 grid of blocks centred on the player into opaque ARGB colours for the
 * minimap. Each cell shows the first non-air block below the player's head area, shaded by its
 * height against the cell to the north. Once a grid exists, update rebuilds it only on every
 * eleventh call. Cells outside loaded chunks, or with no block found, stay 0.
 */
package com.zalsavik.legacy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** The minimap's brain: a 24 by 24 grid of top-block colours around you, rebuilt every few ticks. */
public final class MiniMapData {

    public static final int GRID = 24;
    /**
     * Pixels per cell on screen; a full map is 24 × 3 = 72 px.
     */
    public static final int CELL = 3;

    /**
     * Row-major, index = cz * GRID + cx, with row 0 at the north edge.
     */
    public final int[] argb = new int[GRID * GRID];   // 0 where we know nothing yet
    /**
     * Holds the block y of each coloured cell, used to shade the cell south of it.
     */
    private final int[] heights = new int[GRID * GRID];
    private int tick = 1000;
    public boolean ready;

    /** Rebuild around the player; zoom is blocks per cell. */
    public void update(Minecraft mc, int zoom) {
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) { ready = false; return; }
        // Once ready, 10 calls (tick 0..9) return early and the 11th rebuilds. Until ready, every
        // call rebuilds.
        if (ready && tick++ < 10) return;
        tick = 0;

        int px = Mth.floor(mc.player.getX());
        int pz = Mth.floor(mc.player.getZ());
        int py = Mth.floor(mc.player.getY());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int cz = 0; cz < GRID; cz++) {
            for (int cx = 0; cx < GRID; cx++) {
                // Cells are zoom blocks apart. With zoom 2, cx 0 samples px - 24 and cx 23
                // samples px + 22.
                int x = px + (cx - GRID / 2) * zoom;
                int z = pz + (cz - GRID / 2) * zoom;
                int i = cz * GRID + cx;
                argb[i] = 0;

                pos.set(x, py, z);
                // Cleared to 0 above, so an unloaded cell shows nothing rather than a stale
                // colour.
                if (!level.hasChunkAt(pos)) continue;  // outside loaded chunks: leave blank

                // First solid block walking down from a bit above head level.
                int y = Math.min(level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, py + 3);
                // Scans at most 41 blocks and never below y -64.
                int bottom = Math.max(-64, y - 40);
                BlockState state = null;
                for (; y >= bottom; y--) {
                    pos.set(x, y, z);
                    state = level.getBlockState(pos);
                    if (!state.isAir()) break;
                }
                // Blank if the loop never ran (start below bottom) or found only air.
                if (state == null || state.isAir()) continue;

                int rgb = state.getMapColor(level, pos).col;
                // A colour of 0 would look like "unknown", so the cell is skipped.
                if (rgb == 0) continue;

                // Height shading: compare against the cell to the north,
                // brighter for up, darker for down.
                heights[i] = y;
                float shade = 0.86F;
                // The north cell is used only if it was coloured in this same pass. Rows run north
                // to south, so it is already done, and its height is current.
                if (cz > 0 && argb[i - GRID] != 0) {
                    shade = y > heights[i - GRID] ? 1.05F : (y < heights[i - GRID] ? 0.70F : 0.86F);
                }
                // Example: channel 127 becomes 88 at shade 0.70 and 133 at 1.05. The clamp matters
                // at 1.05 for channels above 242.
                int r = Math.min(255, (int) (((rgb >> 16) & 255) * shade));
                int gr = Math.min(255, (int) (((rgb >> 8) & 255) * shade));
                int b = Math.min(255, (int) ((rgb & 255) * shade));
                argb[i] = 0xFF000000 | (r << 16) | (gr << 8) | b;
            }
        }
        ready = true;
    }
}
