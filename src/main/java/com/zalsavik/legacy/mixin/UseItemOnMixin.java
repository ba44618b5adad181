/*
 * Brackets method_2896 of class_636 with calls into Newer: guisBefore gets the client from
 * class_310.method_1551 plus the hit result, then guisAfter gets the client once the method
 * returns.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Newer;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Runs the GUI hooks in {@link com.zalsavik.legacy.Newer} before and after useItemOn.
 */
@Mixin(class_636.class)
public abstract class UseItemOnMixin {

    @Inject(method = "method_2896", at = @At("HEAD"))
    private void zalsavik$before(class_746 player, class_1268 hand, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
        // Every Throwable is swallowed, so a failing hook never interrupts the item use.
        try { Newer.guisBefore(class_310.method_1551(), hit); } catch (Throwable ignored) { }
    }

    @Inject(method = "method_2896", at = @At("RETURN"))
    private void zalsavik$after(class_746 player, class_1268 hand, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
        // RETURN hooks run only on normal return, so if method_2896 throws, guisAfter is skipped.
        try { Newer.guisAfter(class_310.method_1551()); } catch (Throwable ignored) { }
    }
}
