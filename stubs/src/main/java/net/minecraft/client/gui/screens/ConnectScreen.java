// Stand-in for the game's ConnectScreen: connecting to a server succeeds at once here, unless the
// servers are set to refuse, when the disconnect screen says so.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public final class ConnectScreen {
    /** Whether servers refuse new connections (the server side of the console sets it). */
    public static boolean refuse;

    private ConnectScreen() {}

    public static void startConnecting(Screen parent, Minecraft mc, ServerAddress address, ServerData data,
                                       boolean quickPlay, TransferState transfer) {
        System.out.println("[game] connecting to " + address.host() + ":" + address.port());
        if (refuse) mc.gui.setScreen(new DisconnectedScreen(parent, Component.literal("Failed to connect to the server"),
                Component.literal("Connection refused")));
        else mc.joinServer(data);
    }
}
