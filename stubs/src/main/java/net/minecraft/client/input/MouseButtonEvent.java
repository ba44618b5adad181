// Stand-in for the game's MouseButtonEvent: a mouse button at a position on the screen.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {

    public int button() { return buttonInfo.button(); }
}
