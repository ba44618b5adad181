/*
 * Runs after every FOV query and rescales the result.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Zoom;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Scales the returned FOV by the current zoom factor.
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Inject(
            method = "method_3196",
            at = @At("RETURN"), cancellable = true)
    private void zalsavik$zoom(class_4184 camera, float partialTick, boolean useFovSetting,
                                CallbackInfoReturnable cir) {
        // Called even when no zoom is held, because each call advances Zoom's easing; an exact 1
        // means nothing changes.
        float f = Zoom.multiplier();
        if (f == 1f) return;
        // The return value is checked as Float or Double and rescaled in the same type, so 70 with
        // a factor of 0.25 gives 17.5. Other types are left alone.
        Object v = cir.getReturnValue();
        if (v instanceof Float fl) {
            cir.setReturnValue(fl * f);
        } else if (v instanceof Double d) {
            cir.setReturnValue(d * f);
        }
    }
}
