// Stand-in for the game's NarrationElementOutput: where a widget puts what the narrator says.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
