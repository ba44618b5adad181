// Stand-in for the game's CloudStatus option values.
package net.minecraft.client;

public enum CloudStatus { OFF, FAST, FANCY }
