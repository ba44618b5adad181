/*
 * Swaps the first two float arguments of class_4184.method_19325 for FreeLook's stored yaw and
 * pitch whenever FreeLook.active is set, and leaves them untouched otherwise.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.FreeLook;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

// While free look is active the camera uses its own yaw and pitch.
@Mixin(class_4184.class)
public abstract class CameraMixin {

    /**
     * Ordinal 0 and 1 select the first and second float parameter, and the swap happens at HEAD,
     * before the method body reads them.
     */
    @ModifyVariable(
            method = "method_19325",
            at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float zalsavik$yaw(float yRot) {
        return FreeLook.active ? FreeLook.yaw : yRot;
    }

    @ModifyVariable(
            method = "method_19325",
            at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private float zalsavik$pitch(float xRot) {
        return FreeLook.active ? FreeLook.pitch : xRot;
    }
}
