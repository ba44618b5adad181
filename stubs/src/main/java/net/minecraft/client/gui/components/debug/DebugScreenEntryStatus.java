// Stand-in for the game's DebugScreenEntryStatus: whether an F3 entry shows.
package net.minecraft.client.gui.components.debug;

public enum DebugScreenEntryStatus { ALWAYS_ON, IN_OVERLAY, NEVER }
