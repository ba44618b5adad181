// Stand-in for the game's MouseButtonInfo: which mouse button (SDL: 1 left, 2 middle, 3 right).
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {}
