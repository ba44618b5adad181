/*
 * Plays a beep at the configured pitch each time the attack key goes down while the crosshair is
 * on an entity, checked every frame.
 */
package com.zalsavik.master.modules;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * So you can hear the combos: a sound every time you press attack while aiming at an entity.
 */
public final class HitSound extends com.zalsavik.master.Module {
    private boolean prev;

    public HitSound() {
        super("hit_sound", "Hit Sound", "A sound when you hit a player or mob (so you hear your combos).", Category.HYPIXEL, false);
        slider("pitch", "Pitch", 0.5, 2.0, 1.4, 0.1);
    }

    @Override
    public void frame(Minecraft mc) {
        if (mc == null || mc.player == null || mc.options == null) return;
        // prev holds the key state from the last frame, so holding attack gives one sound; it
        // updates even while disabled, so enabling mid-hold plays nothing.
        boolean down = mc.options.keyAttack.isDown();
        if (enabled() && down && !prev && mc.hitResult != null
                && mc.hitResult.getType() == HitResult.Type.ENTITY && mc.hitResult instanceof EntityHitResult) {
            Hypixel.beep(mc, (float) opt("pitch"));
        }
        prev = down;
    }
}
