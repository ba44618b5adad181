/*
 * Swaps the two float arguments of Camera.setRotation for FreeLook's stored yaw and pitch
 * whenever FreeLook.active is set, and leaves them untouched otherwise. The field of view the
 * camera computes is scaled by the zoom factor.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.modules.FreeLook;
import com.zalsavik.master.modules.Zoom;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// While free look is active the camera uses its own yaw and pitch.
@Mixin(Camera.class)
public abstract class CameraMixin {

    /**
     * Ordinal 0 and 1 select the first and second float parameter, and the swap happens at HEAD,
     * before the method body reads them.
     */
    @ModifyVariable(
            method = "setRotation",
            at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float zalsavik$yaw(float yRot) {
        return FreeLook.active ? FreeLook.yaw : yRot;
    }

    @ModifyVariable(
            method = "setRotation",
            at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private float zalsavik$pitch(float xRot) {
        return FreeLook.active ? FreeLook.pitch : xRot;
    }

    // Scales the returned FOV by the current zoom factor.
    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void zalsavik$zoom(float partialTick, CallbackInfoReturnable<Float> cir) {
        // Called even when no zoom is held, because each call advances Zoom's easing; an exact 1
        // means nothing changes.
        float f = Zoom.multiplier();
        if (f != 1f) cir.setReturnValue(cir.getReturnValueF() * f);
    }
}
