// Stand-in for the game's Heightmap: which kind of surface a height is asked for.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    public enum Types { WORLD_SURFACE }
}
