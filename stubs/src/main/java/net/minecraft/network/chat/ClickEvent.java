// Stand-in for the game's ClickEvent: what clicking a piece of chat text does.
package net.minecraft.network.chat;

public interface ClickEvent {

    /** Copies the value to the clipboard. */
    record CopyToClipboard(String value) implements ClickEvent {}
}
