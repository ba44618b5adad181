// Stand-in for the game's ClientPacketListener: the connection to the server, with its tab list,
// chat and commands, and the game messages that arrive from the server.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    private final Minecraft minecraft;
    /** Safe to walk from another thread while players join, as RcNet's lookup thread does. */
    private final List<PlayerInfo> players = new CopyOnWriteArrayList<>();

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    public Collection<PlayerInfo> getOnlinePlayers() { return players; }

    public PlayerInfo getPlayerInfo(UUID id) {
        for (PlayerInfo p : players) if (p.getProfile().id().equals(id)) return p;
        return null;
    }

    public void addPlayer(PlayerInfo info) { players.add(info); }

    public void sendChat(String message) { send(new ServerboundChatPacket(message)); }
    public void sendCommand(String command) { send(new ServerboundChatCommandPacket(command)); }

    /**
     * A game message from the server, or an action-bar line when overlay is set. Fabric's events
     * run in order: allow (which may drop it), modify, then the game event; then it is shown.
     */
    public void handleSystemChat(Component message, boolean overlay) {
        if (!ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, overlay)) return;
        message = ClientReceiveMessageEvents.MODIFY_GAME.invoker().modifyReceivedGameMessage(message, overlay);
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, overlay);
        if (overlay) minecraft.gui.setOverlayMessage(message);
        else minecraft.gui.addChat(message);
    }
}
