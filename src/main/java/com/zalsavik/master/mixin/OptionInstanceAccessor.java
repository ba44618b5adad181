/*
 * Mixin accessor that generates a setter writing the option's value field directly, skipping
 * OptionInstance's own set logic.
 */
package com.zalsavik.master.mixin;

import net.minecraft.client.OptionInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Writes an option's value field directly.
 */
@Mixin(OptionInstance.class)
public interface OptionInstanceAccessor {
    @Accessor("value")
    void zalsavik$setValue(Object value);
}
