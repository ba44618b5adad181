/*
 * Intercepts translation lookups before they run. For the "menu.modded" key, if a module is
 * registered as "modded_label" and it is enabled, the lookup returns the replacement label and the
 * normal translation is skipped.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.Modules;

import net.minecraft.client.resources.language.I18n;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While the Modded Label module is on, the "menu.modded" translation becomes " (ZalsaVik)".
 */
@Mixin(I18n.class)
public abstract class I18nMixin {
    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private static void zalsavik$moddedLabel(String key, Object[] args, CallbackInfoReturnable<String> cir) {
        try {
            if ("menu.modded".equals(key)) {
                com.zalsavik.master.Module m = Modules.get("modded_label");
                if (m != null && m.enabled()) cir.setReturnValue(" (ZalsaVik)");
            }
        } catch (Throwable ignored) {}
    }
}
