/*
 * Every call to runTick made from the client's run loop is routed through zalsavik$guardedTick.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.CrashGuard;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    /**
     * Shadow exposes the real runTick so the redirect can still call it.
     */
    @Shadow
    protected abstract void runTick(boolean advanceGameTime);

    // Wraps each frame's tick call so CrashGuard can recover instead of the game closing;
    // anything it does not handle is rethrown.
    @Redirect(method = "run",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/Minecraft;runTick(Z)V"))
    private void zalsavik$guardedTick(Minecraft self, boolean advanceGameTime) {
        try {
            // beforeTick sits inside the try, so a throw from it is also offered to
            // CrashGuard.handle, and the tick is then skipped for that call.
            CrashGuard.beforeTick();
            runTick(advanceGameTime);
        } catch (Throwable t) {
            if (!CrashGuard.handle(self, t)) CrashGuard.sneaky(t);
        }
    }
}
