// Stand-in for the game's InteractionResult: how a use action went.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, PASS, FAIL }
