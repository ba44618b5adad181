/*
 * Registers an enabled-by-default Visual module with id "modded_label"; it holds no behaviour
 * itself, only its on or off state.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;

/** Replaces "(Modded)" on the title screen with "(ZalsaVik)". */
public final class ModdedLabel extends Module {
    public ModdedLabel() {
        super("modded_label", "ZalsaVik Title Label",
                "Shows \"(ZalsaVik)\" instead of \"(Modded)\" next to the Minecraft version on the title screen.",
                Category.VISUAL, true);
    }
}
