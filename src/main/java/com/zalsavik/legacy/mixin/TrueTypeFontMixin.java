/*
 * Hooks the start of method_51759 in class_8557, which takes a class_3300 and yields a class_390,
 * and calls Extras.blockFont whenever safe fonts are active.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Extras;

import net.minecraft.class_3300;
import net.minecraft.class_390;
import net.minecraft.class_8557;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks TTF font creation when safe fonts is on.
 */
@Mixin(class_8557.class)
public abstract class TrueTypeFontMixin {

    @Inject(method = "method_51759", at = @At("HEAD"))
    private void zalsavik$blockTtf(class_3300 manager, CallbackInfoReturnable<class_390> cir) {
        // The callback is never cancelled and given no return value, so the original method still
        // runs afterwards unless blockFont throws.
        if (Extras.safeFontsActive()) {
            Extras.blockFont();
        }
    }
}
