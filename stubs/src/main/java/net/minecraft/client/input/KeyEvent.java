// Stand-in for the game's KeyEvent: a key press handed to a screen (SDL scancode).
package net.minecraft.client.input;

public record KeyEvent(int input) {}
