/*
 * Changes two return values of the client clock instance while TimeChanger.active() is true: the
 * total tick count is passed through TimeChanger.ticks, and the partial tick is replaced with
 * zero. While TimeChanger is inactive, both values come through unchanged.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.modules.TimeChanger;

import net.minecraft.client.ClientClockManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports a changed time from the client clock while TimeChanger is active.
 */
@Mixin(ClientClockManager.ClientClockInstance.class)
public abstract class ClockMixin {

    @Inject(method = "totalTicks", at = @At("RETURN"), cancellable = true)
    private void zalsavik$time(CallbackInfoReturnable<Long> cir) {
        if (TimeChanger.active())
            cir.setReturnValue(TimeChanger.ticks(cir.getReturnValue()));
    }

    /**
     * While TimeChanger is active the partial tick is held at zero.
     */
    @Inject(method = "partialTick", at = @At("RETURN"), cancellable = true)
    private void zalsavik$partial(CallbackInfoReturnable<Float> cir) {
        if (TimeChanger.active()) cir.setReturnValue(0f);
    }
}
