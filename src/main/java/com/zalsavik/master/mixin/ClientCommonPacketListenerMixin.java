/*
 * Gives BetterPacks.handle the first look at each resource pack push; a true result cancels the
 * default handling.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.modules.BetterPacks;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Lets BetterPacks take over resource pack pushes from the server.
@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class ClientCommonPacketListenerMixin {

    @Inject(method = "handleResourcePackPush", at = @At("HEAD"), cancellable = true)
    private void zalsavik$packs(ClientboundResourcePackPushPacket packet, CallbackInfo ci) {
        // Any throwable from BetterPacks is swallowed, so on failure the packet falls through to the
        // default handling instead of propagating out of the listener.
        try {
            if (BetterPacks.handle((ClientCommonPacketListenerImpl) (Object) this, packet)) {
                ci.cancel();
            }
        } catch (Throwable ignored) {}
    }
}
