/*
 * Gives Extras.handlePack the first look at each class_2720 packet; a true result cancels the
 * default handling.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Extras;

import net.minecraft.class_2720;
import net.minecraft.class_8673;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Lets Extras take over resource pack pushes from the server.
@Mixin(class_8673.class)
public abstract class ClientCommonPacketListenerMixin {

    @Inject(method = "method_52784", at = @At("HEAD"), cancellable = true)
    private void zalsavik$packs(class_2720 packet, CallbackInfo ci) {
        // Any throwable from Extras is swallowed, so on failure the packet falls through to the
        // default handling instead of propagating out of the listener.
        try {
            if (Extras.handlePack((class_8673) (Object) this, packet)) {
                ci.cancel();
            }
        } catch (Throwable ignored) {}
    }
}
