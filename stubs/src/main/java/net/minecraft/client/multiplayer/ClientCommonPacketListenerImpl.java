// Stand-in for the game's ClientCommonPacketListenerImpl: the connection's common part. What the
// client sends is recorded and printed; a pushed resource pack is offered to the player, who is
// asked whether to download it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;

public abstract class ClientCommonPacketListenerImpl {
    /** Every packet the client sent, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();
    /** Packs the game itself asked the player about. */
    public final List<ClientboundResourcePackPushPacket> askedPacks = new ArrayList<>();

    public void send(Packet<?> packet) {
        sent.add(packet);
        System.out.println("[sent] " + packet);
    }

    public void handleResourcePackPush(ClientboundResourcePackPushPacket packet) {
        askedPacks.add(packet);
        System.out.println("[game] asks whether to download the server resource pack " + packet.url());
    }
}
