// Stand-in for the game's CharacterEvent: a typed character handed to a screen.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {}
