/*
 * Intercepts Entity.turn, acting only when the entity is the client's own player. It
 * can hand the turn to FreeLook.turn and cancel it. It also scales both turn amounts by Zoom.sens,
 * which is 1 unless zoom is active with the slower-mouse option.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.modules.FreeLook;
import com.zalsavik.master.modules.Zoom;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityMixin {

    // While free look is active, the local player's turn goes to FreeLook instead.
    @Inject(method = "turn", at = @At("HEAD"), cancellable = true)
    private void zalsavik$freeLook(double yRot, double xRot, CallbackInfo ci) {
        if (!FreeLook.active) return;
        // Turns by other entities keep their normal behaviour, and when FreeLook.turn returns
        // false the local player's turn also continues as usual.
        if ((Object) this != Minecraft.getInstance().player) return;
        if (FreeLook.turn(yRot, xRot)) ci.cancel();
    }

    // Scales the local player's turn by the zoom sensitivity.
    @ModifyVariable(
            method = "turn",
            at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double zalsavik$zoomYaw(double v) {
        // Applies to the yaw amount: at a factor of 0.25, a turn of 10 becomes 4.75.
        return (Object) this == Minecraft.getInstance().player ? v * Zoom.sens() : v;
    }

    @ModifyVariable(
            method = "turn",
            at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private double zalsavik$zoomPitch(double v) {
        return (Object) this == Minecraft.getInstance().player ? v * Zoom.sens() : v;
    }
}
