// Stand-in for the game's NarratorStatus option values.
package net.minecraft.client;

public enum NarratorStatus { OFF, ALL, CHAT, SYSTEM }
