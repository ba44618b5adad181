/*
 * Lets Newer substitute the value that method_8532 returns.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Newer;

import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1937.class)
public abstract class LevelTimeMixin {

    // Client-side worlds only: Newer may supply a fake time of day.
    @Inject(method = "method_8532", at = @At("RETURN"), cancellable = true)
    private void zalsavik$time(CallbackInfoReturnable<Long> cir) {
        // method_8608 must be true for this world; otherwise, or when Newer.fakeTime returns null,
        // the real value is kept.
        if (!((class_1937) (Object) this).method_8608()) return;
        Long t = Newer.fakeTime();
        if (t != null) cir.setReturnValue(t);
    }
}
