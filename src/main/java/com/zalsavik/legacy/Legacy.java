/*
 * Client entry point. At startup it loads the theme, registers modules, writes the catalog and
 * starts RcNet. tick is a static per-tick hook that opens the menu on a key press and ticks every
 * module.
 */
package com.zalsavik.legacy;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Legacy implements ClientModInitializer {

    public static final Logger LOG = LoggerFactory.getLogger("redclientmasterlegacy");

    /**
     * Menu key state on the previous tick. The menu opens only on the transition to pressed, so
     * holding the key does not reopen it.
     */
    private static boolean menuWas;

    @Override
    public void onInitializeClient() {
        Theme.reload();
        Mods.registerAll();
        Catalog.write();
        RcNet.start();
        LOG.info("ZalsaVik Master (1.21) loaded - press Right Shift in a world for the menu.");
    }

    /** Opens the menu on the menu key, samples motion and ticks every module. */
    public static void tick(class_310 mc) {
        // Does nothing until module registration has finished, or when there is no client.
        if (!Mods.ready || mc == null) return;

        boolean down = Keys.down(mc, "menu", GLFW.GLFW_KEY_RIGHT_SHIFT);
        // Opens only when field_1755 is null and field_1724 is set.
        if (down && !menuWas && mc.field_1755 == null && mc.field_1724 != null) mc.method_1507(new MenuScreen());
        menuWas = down;

        Mods.sampleMotion(mc);
        // Each module runs in its own try/catch, so one failing module is logged and the rest
        // still tick.
        for (Mod m : Mods.ALL) {
            try {
                m.tick(mc);
            } catch (Throwable t) {
                LOG.warn("Module {} failed", m.id, t);
            }
        }
    }
}
