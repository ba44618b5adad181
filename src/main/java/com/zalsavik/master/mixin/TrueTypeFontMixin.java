/*
 * Runs at the start of every TrueType glyph provider load and calls SafeFonts.block() while
 * SafeFonts.active() is true. The injection is not cancellable, so any effect on the load has to
 * come from inside SafeFonts.block itself.
 */
package com.zalsavik.master.mixin;

import com.mojang.blaze3d.font.GlyphProvider;
import com.zalsavik.master.modules.SafeFonts;

import net.minecraft.client.gui.font.providers.TrueTypeGlyphProviderDefinition;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link SafeFonts} block TrueType fonts from loading while it is active.
 */
@Mixin(TrueTypeGlyphProviderDefinition.class)
public abstract class TrueTypeFontMixin {
    @Inject(method = "load", at = @At("HEAD"))
    private void zalsavik$blockTtf(ResourceManager manager, CallbackInfoReturnable<GlyphProvider> cir) {
        if (SafeFonts.active()) SafeFonts.block();
    }
}
