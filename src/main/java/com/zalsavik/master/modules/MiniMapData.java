/*
 * Builds a 24 by 24 colour grid around the player by finding the top non-air block in each sampled
 * column and shading it by height against its northern neighbour. update rebuilds on the first
 * call after becoming ready, then every eleventh call; argb and ready are read by MiniMap between
 * rebuilds.
 */
package com.zalsavik.master.modules;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** Tinted top-down grid around the player, rebuilt every eleven ticks. */
public final class MiniMapData {
    public static final int GRID = 24;
    public static final int CELL = 3;

    public final int[] argb = new int[GRID * GRID];
    private final int[] heights = new int[GRID * GRID];
    /**
     * Throttle counter; ready starts false, so the first update always rebuilds.
     */
    private int tick = 1000;
    public boolean ready;

    public void update(Minecraft mc, int zoom) {
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) { ready = false; return; }
        // Returns while the counter is below 10, so a rebuild happens every eleventh call.
        if (ready && tick++ < 10) return;
        tick = 0;

        int px = Mth.floor(mc.player.getX());
        int pz = Mth.floor(mc.player.getZ());
        int py = Mth.floor(mc.player.getY());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int cz = 0; cz < GRID; cz++) {
            for (int cx = 0; cx < GRID; cx++) {
                // Cell 12 maps to the player's column; cell 0 lies 12 * zoom blocks west or north.
                int x = px + (cx - GRID / 2) * zoom;
                int z = pz + (cz - GRID / 2) * zoom;
                int i = cz * GRID + cx;
                argb[i] = 0;
                pos.set(x, py, z);
                // Unloaded chunks leave the cell at 0.
                if (!level.hasChunkAt(pos)) continue;
                // Scanning starts at the surface but at most 3 above the player, so under a roof
                // the map shows floors near the player's level.
                int y = Math.min(level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, py + 3);
                // Scans at most 41 blocks down and never below -64.
                int bottom = Math.max(-64, y - 40);
                BlockState st = null;
                for (; y >= bottom; y--) {
                    pos.set(x, y, z);
                    st = level.getBlockState(pos);
                    if (!st.isAir()) break;
                }
                if (st == null || st.isAir()) continue;
                int rgb = st.getMapColor(level, pos).col;
                // Blocks whose map colour is 0 are left blank.
                if (rgb == 0) continue;
                heights[i] = y;
                float shade = 0.86f;
                // Compared with the cell one row north, already filled this pass: higher is
                // brightened to 1.05, lower darkened to 0.7; e.g. red 200 becomes 210 or 140.
                if (cz > 0 && argb[i - GRID] != 0) {
                    shade = y > heights[i - GRID] ? 1.05f : y < heights[i - GRID] ? 0.7f : 0.86f;
                }
                // Brightening can exceed 255, hence the clamp.
                int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * shade));
                int gg = Math.min(255, (int) (((rgb >> 8) & 0xFF) * shade));
                int b = Math.min(255, (int) ((rgb & 0xFF) * shade));
                argb[i] = 0xFF000000 | (r << 16) | (gg << 8) | b;
            }
        }
        ready = true;
    }
}
