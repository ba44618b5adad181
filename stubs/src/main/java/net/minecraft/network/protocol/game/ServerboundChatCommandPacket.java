// Stand-in for the game's ServerboundChatCommandPacket: a command the player sends, without "/".
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatCommandPacket(String command) implements Packet<Object> {}
