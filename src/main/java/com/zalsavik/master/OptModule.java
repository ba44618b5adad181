/*
 * Overrides one vanilla option while enabled. It remembers the user's value the first time it
 * forces the option and writes that value back when disabled or at shutdown. All work happens in
 * tick(), so a toggle takes effect on the next client tick. The field original is meaningful only
 * while saved is true.
 */
package com.zalsavik.master;

import com.zalsavik.master.mixin.OptionInstanceAccessor;

import java.util.Objects;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;

/**
 * An ON/OFF switch in the panel that temporarily forces a vanilla game setting,
 * and restores the user's own value when switched off.
 */
public final class OptModule<T> extends Module {

    private final Function<Options, OptionInstance<T>> option;
    private final T onValue;
    private boolean saved;
    private T original;

    public OptModule(String id, String name, String description, Category category,
                     Function<Options, OptionInstance<T>> option, T onValue) {
        super(id, name, description, category, false); // off by default - user opts in
        this.option = option;
        this.onValue = onValue;
    }

    /** Writes the user's real value back. Called on game shutdown. */
    public void restoreNow(Minecraft mc) {
        try {
            if (saved && mc.options != null) {
                option.apply(mc.options).set(original);
                saved = false;
            }
        } catch (Exception ignored) {}
    }

    @Override
    @SuppressWarnings("unchecked")
    public void tick(Minecraft mc) {
        if (mc == null || mc.options == null) return;
        try {
            OptionInstance<T> o = option.apply(mc.options);
            if (enabled()) {
                // The user's value is captured once per enable, before any override, so later
                // ticks can't record onValue as the original.
                if (!saved) { original = o.get(); saved = true; }
                // Force the value; if the option's own validation rejects it,
                // write it directly so it still sticks.
                if (!Objects.equals(o.get(), onValue)) {
                    if (o.values().validateValue(onValue).isPresent()) o.set(onValue);
                    else ((OptionInstanceAccessor) o).zalsavik$setValue(onValue);
                }
            } else if (saved) {
                // Clearing saved after restoring means later disabled ticks leave the option
                // alone, even if the user changes it.
                o.set(original); // restore the user's value
                saved = false;
            }
        } catch (Exception ignored) {}
    }
}
