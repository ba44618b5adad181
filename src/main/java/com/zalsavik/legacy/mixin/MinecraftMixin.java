/*
 * Hooks the client's main object in two places. Legacy.tick runs at the end of each method_1574
 * call. Every call to method_1523 made from method_1514 is routed through zalsavik$guardedTick.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.CrashGuard;
import com.zalsavik.legacy.Legacy;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftMixin {

    @Inject(method = "method_1574", at = @At("TAIL"))
    private void zalsavik$tick(CallbackInfo ci) {
        Legacy.tick((class_310) (Object) this);
    }

    /**
     * Shadow exposes the real method_1523 so the redirect can still call it.
     */
    @Shadow
    protected abstract void method_1523(boolean advanceGameTime);

    // Wraps each frame's tick call so CrashGuard can recover instead of the game closing;
    // anything it does not handle is rethrown.
    @Redirect(method = "method_1514",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_310;method_1523(Z)V"))
    private void zalsavik$guardedTick(class_310 self, boolean advanceGameTime) {
        try {
            // beforeTick sits inside the try, so a throw from it is also offered to
            // CrashGuard.handle, and the tick is then skipped for that call.
            CrashGuard.beforeTick();
            method_1523(advanceGameTime);
        } catch (Throwable t) {
            if (!CrashGuard.handle(self, t)) CrashGuard.sneaky(t);
        }
    }
}
