/*
 * Draws the grid built by MiniMapData: tick rebuilds it with the zoom slider, and draw renders
 * each row as runs of equal colour, then a player dot with a facing marker and an "N" label above.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.HudModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Minimap widget drawing MiniMapData as dots. */
public final class MiniMap extends HudModule {
    private final MiniMapData data = new MiniMapData();

    public MiniMap(int slot) {
        super("minimap", "Minimap", "A small map of the blocks around you, always with north up.", slot);
        slider("zoom", "Blocks per dot (1 close, 4 far)", 1, 4, 2, 1);
        toggle("marker", "Show your arrow", true);
    }

    @Override
    protected int contentWidth(Minecraft mc, Font font) {
        // 24 cells of 3 pixels give a 72-pixel square.
        return MiniMapData.GRID * MiniMapData.CELL;
    }

    @Override
    protected int contentHeight(Minecraft mc, Font font) {
        return MiniMapData.GRID * MiniMapData.CELL;
    }

    @Override
    public void tick(Minecraft mc) {
        // Only enabled modules refresh; MiniMapData itself limits how often a rebuild happens.
        if (enabled()) data.update(mc, (int) opt("zoom"));
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, Minecraft mc, Font font, int color) {
        int n = MiniMapData.GRID;
        int k = MiniMapData.CELL;
        if (!data.ready) {
            g.text(font, "Minimap...", 0, 0, color, false);
            return;
        }
        // Draw runs of equal colour per row to keep the command count low.
        for (int z = 0; z < n; z++) {
            int x = 0;
            while (x < n) {
                int c = data.argb[z * n + x];
                int x2 = x + 1;
                while (x2 < n && data.argb[z * n + x2] == c) x2++;
                // Colour 0 marks cells with no data, which stay unfilled.
                if (c != 0) g.fill(x * k, z * k, x2 * k, (z + 1) * k, c);
                x = x2;
            }
        }
        if (flag("marker") && mc.player != null) {
            // Centre is 36; the red dot sits 6 pixels from it along the facing, e.g. yaw 0 gives
            // (36, 42), below the centre since north is up.
            int c = n * k / 2;
            double yaw = Math.toRadians(mc.player.getYRot());
            int ax = (int) Math.round(c - Math.sin(yaw) * 6);
            int ay = (int) Math.round(c + Math.cos(yaw) * 6);
            g.fill(c - 1, c - 1, c + 2, c + 2, 0xFFFFFFFF);
            g.fill(ax, ay, ax + 2, ay + 2, 0xFFFF3030);
        }
        // Label sits 9 pixels above the grid's top edge.
        g.text(font, "N", n * k / 2 - 2, -9, color, false);
    }
}
