/*
 * After the level computes its rain and thunder levels, WeatherChanger is asked about this level.
 * A non-null Float replaces the returned value, while null keeps the level's own value. The
 * partial tick is not passed on, so a replacement does not depend on it.
 */
package com.zalsavik.master.mixin;

import com.zalsavik.master.modules.WeatherChanger;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link WeatherChanger} replace the rain and thunder levels the level reports.
 */
@Mixin(Level.class)
public abstract class LevelWeatherMixin {
    @Inject(method = "getRainLevel", at = @At("RETURN"), cancellable = true)
    private void zalsavik$rain(float partialTick, CallbackInfoReturnable<Float> cir) {
        Float v = WeatherChanger.rain(this);
        if (v != null) cir.setReturnValue(v);
    }

    @Inject(method = "getThunderLevel", at = @At("RETURN"), cancellable = true)
    private void zalsavik$thunder(float partialTick, CallbackInfoReturnable<Float> cir) {
        Float v = WeatherChanger.thunder(this);
        if (v != null) cir.setReturnValue(v);
    }
}
