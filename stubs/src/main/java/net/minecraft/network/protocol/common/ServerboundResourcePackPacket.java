// Stand-in for the game's ServerboundResourcePackPacket: the client's answer about a pack.
package net.minecraft.network.protocol.common;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;

public record ServerboundResourcePackPacket(UUID id, Action action) implements Packet<Object> {

    public enum Action { SUCCESSFULLY_LOADED, DECLINED, FAILED_DOWNLOAD, ACCEPTED, DOWNLOADED }
}
