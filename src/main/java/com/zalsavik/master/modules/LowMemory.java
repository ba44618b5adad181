/*
 * Compares heap in use with the maximum heap on every overlay draw and shows a red warning line
 * when the used share reaches the slider value; a toggle requests garbage collection once on the
 * next tick.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Warns when the JVM heap is nearly full, and can free memory on demand. */
public final class LowMemory extends Module {
    public LowMemory() {
        super("low_memory", "Low Memory Warning", "Warns you when the game is using almost all of its memory.",
                Category.UTILITY, true);
        slider("percent", "Warn above (% used)", 70, 99, 92, 1);
        toggle("gc", "Free memory now (turns itself off)", false);
    }

    @Override
    public void tick(Minecraft mc) {
        if (flag("gc")) {
            // The toggle is cleared before collecting, so each switch-on runs exactly one request.
            setOpt("gc", 0);
            System.gc();
        }
    }

    @Override
    public void overlay(GuiGraphicsExtractor g, Minecraft mc) {
        Runtime r = Runtime.getRuntime();
        long used = r.totalMemory() - r.freeMemory();
        long max = r.maxMemory();
        // Max of 1 avoids dividing by zero; e.g. 3.8 GB used of 4 GB gives 95%, above the default
        // 92.
        int pct = (int) (used * 100 / Math.max(1L, max));
        if (pct < opt("percent")) return;
        g.centeredText(mc.font, "Low memory: " + pct + "% used - lower the render distance, or give the game more RAM in the launcher",
                g.guiWidth() / 2, 22, 0xFFFF5555);
    }
}
