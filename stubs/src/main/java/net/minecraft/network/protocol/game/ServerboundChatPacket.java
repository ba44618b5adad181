// Stand-in for the game's ServerboundChatPacket: a chat line the player sends.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatPacket(String message) implements Packet<Object> {}
