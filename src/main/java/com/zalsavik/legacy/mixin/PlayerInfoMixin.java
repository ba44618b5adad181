/*
 * Passes the result of method_52810 through Cosmetics.apply once it has been computed.
 */
package com.zalsavik.legacy.mixin;

import com.zalsavik.legacy.Cosmetics;

import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Lets Cosmetics replace the returned value, e.g. to add a cape.
@Mixin(class_640.class)
public abstract class PlayerInfoMixin {

    @Inject(method = "method_52810",
            at = @At("RETURN"), cancellable = true)
    private void zalsavik$cape(CallbackInfoReturnable cir) {
        Object out = Cosmetics.apply((class_640) (Object) this, cir.getReturnValue());
        // The return is replaced only when Cosmetics returns a different object by identity;
        // returning the same one leaves it as it was.
        if (out != cir.getReturnValue()) cir.setReturnValue(out);
    }
}
