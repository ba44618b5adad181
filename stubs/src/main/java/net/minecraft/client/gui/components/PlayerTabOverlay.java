// Stand-in for the game's PlayerTabOverlay: the tab list, showing each player's name.
package net.minecraft.client.gui.components;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {

    public Component getNameForDisplay(PlayerInfo info) { return Component.literal(info.getProfile().name()); }
}
