// Stand-in for the game's PlayerScoreEntry: one owner's score on an objective.
package net.minecraft.world.scores;

public record PlayerScoreEntry(String owner, int value) {}
