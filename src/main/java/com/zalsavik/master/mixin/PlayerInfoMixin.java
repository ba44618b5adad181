/*
 * Passes the result of getSkin through Cosmetics.apply once it has been computed.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.modules.Cosmetics;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Lets Cosmetics replace the returned value, e.g. to add a cape.
@Mixin(PlayerInfo.class)
public abstract class PlayerInfoMixin {

    @Inject(method = "getSkin",
            at = @At("RETURN"), cancellable = true)
    private void zalsavik$cape(CallbackInfoReturnable<PlayerSkin> cir) {
        PlayerSkin out = Cosmetics.apply((PlayerInfo) (Object) this, cir.getReturnValue());
        // The return is replaced only when Cosmetics returns a different object by identity;
        // returning the same one leaves it as it was.
        if (out != cir.getReturnValue()) cir.setReturnValue(out);
    }
}
