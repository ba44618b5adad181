/*
 * Intercepts method_5872 on entities, acting only when the entity is the client's field_1724. It
 * can hand the turn to FreeLook.turn and cancel it. It also scales both turn amounts by Zoom.sens,
 * which is 1 unless zoom is active with the slower-mouse option.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.FreeLook;
import com.zalsavik.legacy.Zoom;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityMixin {

    // While free look is active, the local player's turn goes to FreeLook instead.
    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void zalsavik$freeLook(double yRot, double xRot, CallbackInfo ci) {
        if (!FreeLook.active) return;
        // Turns by other entities keep their normal behaviour, and when FreeLook.turn returns
        // false the local player's turn also continues as usual.
        if ((Object) this != class_310.method_1551().field_1724) return;
        if (FreeLook.turn(yRot, xRot)) ci.cancel();
    }

    // Scales the local player's turn by the zoom sensitivity.
    @ModifyVariable(
            method = "method_5872",
            at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double zalsavik$zoomYaw(double v) {
        // Applies to the yaw amount: at a factor of 0.25, a turn of 10 becomes 4.75.
        return (Object) this == class_310.method_1551().field_1724 ? v * Zoom.sens() : v;
    }

    @ModifyVariable(
            method = "method_5872",
            at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private double zalsavik$zoomPitch(double v) {
        return (Object) this == class_310.method_1551().field_1724 ? v * Zoom.sens() : v;
    }
}
