/*
 * Passes the name that getNameForDisplay returns for a tab-list entry through RcNet.decorate.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.RcNet;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerTabOverlay.class)
public abstract class TabBadgeMixin {

    @Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
    private void zalsavik$badge(PlayerInfo info, CallbackInfoReturnable<Component> cir) {
        try {
            // A null result keeps the original text, and any throwable from RcNet is swallowed so
            // the original return stands.
            Component out = RcNet.decorate(info, cir.getReturnValue());
            if (out != null) cir.setReturnValue(out);
        } catch (Throwable ignored) {}
    }
}
