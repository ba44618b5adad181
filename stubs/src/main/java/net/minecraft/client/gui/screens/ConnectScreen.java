// Stand-in for the game's ConnectScreen: connecting to a server succeeds at once here.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

public final class ConnectScreen {
    private ConnectScreen() {}

    public static void startConnecting(Screen parent, Minecraft mc, ServerAddress address, ServerData data,
                                       boolean quickPlay, TransferState transfer) {
        System.out.println("[game] connecting to " + address.host() + ":" + address.port());
        mc.joinServer(data);
    }
}
