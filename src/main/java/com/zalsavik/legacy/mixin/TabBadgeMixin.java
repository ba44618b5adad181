/*
 * Passes the text that method_1918 returns for a class_640 entry through RcNet.decorate.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.RcNet;

import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// class_355 is PlayerTabOverlay.
@Mixin(class_355.class)
public abstract class TabBadgeMixin {

    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void zalsavik$badge(class_640 info, CallbackInfoReturnable<class_2561> cir) {
        try {
            // A null result keeps the original text, and any throwable from RcNet is swallowed so
            // the original return stands.
            class_2561 out = RcNet.decorate(info, cir.getReturnValue());
            if (out != null) cir.setReturnValue(out);
        } catch (Throwable ignored) {}
    }
}
