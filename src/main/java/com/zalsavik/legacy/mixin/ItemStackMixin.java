/*
 * Lets Ported.tooltip add to the list of lines that method_7950 returns.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Ported;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1799.class)
public abstract class ItemStackMixin {

    @Inject(method = "method_7950", at = @At("RETURN"), cancellable = true)
    private void zalsavik$gear(CallbackInfoReturnable<List<class_2561>> cir) {
        try {
            // Copies the returned list so Ported can change it without touching the original. The
            // copy replaces the return only when its size changed, so edits that keep the line
            // count are not applied, and any failure keeps the original.
            List<class_2561> lines = new ArrayList<>(cir.getReturnValue());
            int n = lines.size();
            Ported.tooltip(lines);
            if (lines.size() != n) cir.setReturnValue(lines);
        } catch (Throwable ignored) {}
    }
}
