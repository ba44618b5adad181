/*
 * Default key codes, plus a check for whether a named binding is held. The code is read from
 * config, with the given default as fallback.
 */
package com.zalsavik.legacy;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/** Default key codes. Bindings live in config. */
public final class Keys {

    public static final int MENU = GLFW.GLFW_KEY_RIGHT_SHIFT;
    public static final int ZOOM = GLFW.GLFW_KEY_C;
    public static final int FREELOOK = GLFW.GLFW_KEY_LEFT_ALT;

    private Keys() { }

    /** down("menu") reads the stored key, falling back to the default. */
    public static boolean down(class_310 mc, String name, int def) {
        // Any error from the config lookup or Compat reports the key as not held.
        try {
            return Compat.keyDown(mc, Cfg.get().key(name, def));
        } catch (Throwable t) {
            return false;
        }
    }
}
