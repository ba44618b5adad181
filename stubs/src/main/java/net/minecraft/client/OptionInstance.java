// Stand-in for the game's OptionInstance: one game setting whose set() refuses values its range
// does not allow.
package net.minecraft.client;

import java.util.Optional;

public class OptionInstance<T> {

    /** The values an option allows. */
    public interface ValueSet<T> {
        Optional<T> validateValue(T value);
    }

    private final String key;
    private final ValueSet<T> values;
    private T value;

    public OptionInstance(String key, T initial, ValueSet<T> values) {
        this.key = key;
        this.values = values;
        this.value = initial;
    }

    public T get() { return value; }

    /** Sets the value when the option allows it; any other value is ignored. */
    public void set(T v) { values.validateValue(v).ifPresent(ok -> value = ok); }

    public ValueSet<T> values() { return values; }

    public String key() { return key; }

    @Override public String toString() { return String.valueOf(value); }
}
