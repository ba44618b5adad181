// Stand-in for the game's Holder: a registered value together with its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(ResourceKey<T> key, T value) {

    public static <T> Holder<T> direct(String id, T value) { return new Holder<>(ResourceKey.of(id), value); }

    public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
}
