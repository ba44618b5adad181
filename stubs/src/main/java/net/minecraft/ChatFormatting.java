// Stand-in for the game's ChatFormatting: the legacy colours and text decorations.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA), GOLD(0xFFAA00), LIGHT_PURPLE(0xFF55FF), BOLD(-1);

    /** The RGB colour, or -1 for a decoration. */
    public final int color;

    ChatFormatting(int color) { this.color = color; }

    public boolean isColor() { return color >= 0; }
}
