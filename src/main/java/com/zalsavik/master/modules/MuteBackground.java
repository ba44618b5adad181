/*
 * Each tick holds the master sound volume at zero while the module is on and the game window is
 * unfocused, and remembers the player's own value in saved on the first such tick. When focus
 * returns or the module is disabled, the next tick writes saved back and clears it; restore does
 * the same on demand. A null saved means nothing is held, so the captured value is never
 * overwritten by the zero the module set.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.sounds.SoundSource;

/**
 * Mutes the game's master volume whenever another window has focus.
 *
 * <p>The original value is captured the first moment the window loses focus and is
 * restored once focus returns or the module is turned off.
 */
public final class MuteBackground extends Module {

    /** The master volume the player actually chose, kept while we hold it at zero. */
    private Double saved;

    public MuteBackground() {
        super("mute_background", "Mute in Background", "The game is silent while its window is in the background.",
                Category.UTILITY, false);
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc.options == null)
            return;
        try {
            OptionInstance<Double> o = mc.options.getSoundSourceOptionInstance(SoundSource.MASTER);
            if (enabled() && !mc.isWindowActive()) {
                if (saved == null)
                    saved = o.get();
                // Writes only when the volume is not already zero, so a steady background does not
                // call set every tick.
                if (o.get() != 0.0)
                    o.set(0.0);
            } else if (saved != null) {
                o.set(saved);
                saved = null;
            }
        } catch (Exception ignored) {
            // Failures are ignored so the tick never breaks.
        }
    }

    /** Put the volume back. */
    public void restore(Minecraft mc) {
        try {
            if (saved != null && mc.options != null) {
                mc.options.getSoundSourceOptionInstance(SoundSource.MASTER).set(saved);
                saved = null;
            }
        } catch (Exception ignored) {
        }
    }
}
