/*
 * Checks the vertical offset of each onScroll call with Zoom.scroll before the rest of the
 * method runs.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.modules.Zoom;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Swallows the scroll when zoom uses it.
@Mixin(MouseHandler.class)
public abstract class MouseMixin {

    @Inject(method = "onScroll",
            at = @At("HEAD"), cancellable = true)
    private void zalsavik$zoomScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        // Zoom.scroll returns true only for a nonzero offset while zoom is held with scrolling
        // enabled; in every other case the call runs normally.
        if (Zoom.scroll(yOffset)) ci.cancel();
    }
}
