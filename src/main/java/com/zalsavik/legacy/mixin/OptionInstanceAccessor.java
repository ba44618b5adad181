/*
 * Mixin generates this setter, which takes any Object with no check against the option's value
 * type.
 */
package com.zalsavik.legacy.mixin;

import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Writes the option's stored value field directly.
@Mixin(class_7172.class)
public interface OptionInstanceAccessor {
    @Accessor("field_37868")
    void zalsavik$setValue(Object value);
}
