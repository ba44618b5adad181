/*
 * Each tick forces the vanilla view-bobbing option off while the module is enabled, and writes the
 * player's own value back once it is disabled. original doubles as a flag: null means nothing is
 * held, so the first enabled tick captures the setting and the first disabled tick restores it and
 * clears it.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;

import net.minecraft.client.Minecraft;

/**
 * Keeps the camera from swaying as you walk. The vanilla setting is switched off
 * while the module is on and put back exactly as you left it when the module is
 * turned off.
 */
public final class NoBobbing extends Module {

    /** The player's own setting, remembered so we can give it back. */
    private Boolean original;

    public NoBobbing() {
        super("no_bobbing", "No View Bobbing", "Stops the screen shaking while you walk.", Category.VISUAL, false);
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc == null || mc.options == null)
            return;

        if (enabled()) {
            if (original == null)
                original = mc.options.bobView().get();
            if (mc.options.bobView().get())
                mc.options.bobView().set(false);
        } else if (original != null) {
            mc.options.bobView().set(original);
            original = null;
        }
    }
}
