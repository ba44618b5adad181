/*
 * Checks the vertical offset of each method_1598 call with Zoom.scroll before the rest of the
 * method runs.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Zoom;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Swallows the scroll when zoom uses it.
@Mixin(class_312.class)
public abstract class MouseMixin {

    @Inject(method = "method_1598",
            at = @At("HEAD"), cancellable = true)
    private void zalsavik$zoomScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        // Zoom.scroll returns true only for a nonzero offset while zoom is held with scrolling
        // enabled; in every other case the call runs normally.
        if (Zoom.scroll(yOffset)) ci.cancel();
    }
}
