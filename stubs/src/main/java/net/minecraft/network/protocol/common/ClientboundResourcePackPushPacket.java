// Stand-in for the game's ClientboundResourcePackPushPacket: the server offers a resource pack.
package net.minecraft.network.protocol.common;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;

public record ClientboundResourcePackPushPacket(UUID id, String url, boolean required) implements Packet<Object> {}
