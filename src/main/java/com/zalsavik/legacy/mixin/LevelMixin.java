/*
 * Runs after method_8430 and method_8478 and replaces their results whenever Extras returns a
 * value for this world.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Extras;

import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Lets Extras override the rain and thunder levels.
@Mixin(class_1937.class)
public abstract class LevelMixin {

    @Inject(method = "method_8430", at = @At("RETURN"), cancellable = true)
    private void zalsavik$rain(float partialTick, CallbackInfoReturnable<Float> cir) {
        // Null from Extras means no override, so the computed level stands. partialTick is not
        // passed on, so an override is the same for any partial tick.
        Float v = Extras.rain(this);
        if (v != null) cir.setReturnValue(v);
    }

    @Inject(method = "method_8478", at = @At("RETURN"), cancellable = true)
    private void zalsavik$thunder(float partialTick, CallbackInfoReturnable<Float> cir) {
        Float v = Extras.thunder(this);
        if (v != null) cir.setReturnValue(v);
    }
}
