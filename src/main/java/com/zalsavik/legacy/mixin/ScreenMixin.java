/*
 * Calls Ported.drawReconnect after the base render method finishes, but only for class_419
 * instances.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Ported;

import net.minecraft.class_332;
import net.minecraft.class_419;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class ScreenMixin {

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void zalsavik$countdown(class_332 g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The hook sits in the shared base class, so it runs for every screen that reaches this
        // method, and the instanceof check narrows it to one type.
        if ((Object) this instanceof class_419) {
            Ported.drawReconnect(g, (class_437) (Object) this);
        }
    }
}
