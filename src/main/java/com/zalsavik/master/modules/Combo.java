/*
 * All state is static and updated by sample, which frame calls every frame; the HUD text is built
 * from combo. sample detects edges on the attack key and on hurtTime through prevAttack and
 * prevHurt, so holding attack or staying hurt counts only once.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.TextHud;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Combo counter: how many hits you've landed in a row. Increments when you press
 * attack while aiming at an entity; resets to 0 once you get hurt or after three
 * seconds without a hit. Also keeps the reach of your most recent hit.
 */
public final class Combo extends TextHud {
    private static int combo;
    private static double lastReach; // distance to the entity hit
    private static long lastHit;
    private static boolean prevAttack;
    private static int prevHurt;

    public Combo() {
        super("combo", "Combo Counter", "Hits in a row (resets when you get hit).", 12,
                mc -> "Combo: " + combo);
    }

    public static double lastReach() { return lastReach; }
    @Override public void frame(Minecraft mc) { sample(mc); }

    public static void sample(Minecraft mc) {
        if (mc == null || mc.player == null || mc.options == null) return;
        boolean down = mc.options.keyAttack.isDown();
        long now = System.currentTimeMillis();
        // Only the frame the key goes down counts, and only if the crosshair is on an entity then;
        // pressing at air leaves the combo as it is.
        if (down && !prevAttack) {
            HitResult hr = mc.hitResult;
            if (hr != null && hr.getType() == HitResult.Type.ENTITY && hr instanceof EntityHitResult) {
                combo++;
                lastHit = now;
                // Reach is the distance from the eye position to the hit point, not to the
                // entity's centre.
                lastReach = hr.getLocation().distanceTo(mc.player.getEyePosition());
            }
        }
        prevAttack = down;

        int hurt = mc.player.hurtTime;
        // The combo resets on the frame hurtTime rises from zero.
        if (hurt > 0 && prevHurt == 0) combo = 0; // you got hit, combo broken
        prevHurt = hurt;
        // Expiry is checked every frame: a hit followed by more than 3000 ms without another
        // clears the combo.
        if (combo > 0 && now - lastHit > 3000) combo = 0; // combo expired
    }
}
