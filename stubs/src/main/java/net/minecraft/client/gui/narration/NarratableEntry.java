// Stand-in for the game's NarratableEntry: a screen element the narrator can read.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {}
