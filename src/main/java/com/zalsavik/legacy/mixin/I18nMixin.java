/*
 * Overrides the lookup for the single key menu.modded with the fixed text (ZalsaVik), with a
 * leading space, while a Mod named modded_label exists and is enabled.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Mod;
import com.zalsavik.legacy.Mods;

import net.minecraft.class_1074;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Replaces the "menu.modded" text while the modded_label mod is on.
@Mixin(class_1074.class)
public abstract class I18nMixin {

    @Inject(method = "method_4662", at = @At("HEAD"), cancellable = true)
    private static void zalsavik$moddedLabel(String key, Object[] args,
                                              CallbackInfoReturnable<String> cir) {
        try {
            // Every other key, and any failure in the registry lookup, leaves the lookup
            // untouched; args are never read.
            if ("menu.modded".equals(key)) {
                Mod m = Mods.get("modded_label");
                if (m != null && m.enabled()) cir.setReturnValue(" (ZalsaVik)");
            }
        } catch (Throwable ignored) {}
    }
}
