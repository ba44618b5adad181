// Stand-in for the game's Font: every character is 6 pixels wide and a line is 9 high.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String s) { return s.codePointCount(0, s.length()) * 6; }
}
