/*
 * Brackets each block right-click by the multiplayer game mode: Guis.before receives the client
 * and the hit result first, and Guis.after runs when the method returns. Both calls swallow every
 * Throwable, so a failure in Guis never interrupts the interaction.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.modules.Guis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hooks {@code MultiPlayerGameMode.useItemOn}: Guis is told before and after a
 *  block right-click is handled. */
@Mixin(MultiPlayerGameMode.class)
public abstract class UseItemOnMixin {
    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void zalsavik$before(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
                                  CallbackInfoReturnable<InteractionResult> cir) {
        try { Guis.before(Minecraft.getInstance(), hit); } catch (Throwable ignored) {}
    }

    /**
     * A RETURN injection runs at each normal return but not when useItemOn throws, so before can
     * run without a matching after.
     */
    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void zalsavik$after(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
                                 CallbackInfoReturnable<InteractionResult> cir) {
        try { Guis.after(Minecraft.getInstance()); } catch (Throwable ignored) {}
    }
}
