// Stand-in for the game's ResourceKey: names one entry of a registry by its identifier.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {

    public static <T> ResourceKey<T> of(String id) { return new ResourceKey<>(Identifier.parse(id)); }
}
