/*
 * Lets Ported filter or rewrite each message passed to method_44736 before the default handling
 * runs.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Ported;

import net.minecraft.class_2561;
import net.minecraft.class_7594;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_7594.class)
public abstract class ChatListenerMixin {

    @Inject(method = "method_44736", at = @At("HEAD"), cancellable = true)
    private void zalsavik$system(class_2561 message, boolean overlay, CallbackInfo ci) {
        // Identity decides the case. The same object passes through unchanged and null drops the
        // message. Any other value cancels this call and is delivered again through
        // Ported.redeliver, and that redelivered call runs through this hook again.
        class_2561 out = Ported.onSystem(message, overlay);
        if (out == message) return;
        ci.cancel();
        if (out == null) return;
        Ported.redeliver(() -> ((class_7594) (Object) this).method_44736(out, overlay));
    }
}
