/*
 * Adds the client HUD by calling Hud.render with the client instance at the end of method_1753.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Hud;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class GuiMixin {

    // Draws the HUD after the vanilla one; any failure is ignored.
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void zalsavik$hud(class_332 g, class_9779 tracker, CallbackInfo ci) {
        // Catching Throwable means a HUD failure never escapes into the surrounding render call
        // and is not reported anywhere.
        try {
            Hud.render(g, class_310.method_1551());
        } catch (Throwable ignored) {}
    }
}
