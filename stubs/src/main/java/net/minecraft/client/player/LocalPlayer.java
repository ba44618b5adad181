// Stand-in for the game's LocalPlayer: the client's own player; its system messages go to chat.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, String name, UUID uuid) {
        super(name, uuid);
        this.minecraft = minecraft;
    }

    @Override
    public void sendSystemMessage(Component message) { minecraft.gui.addChat(message); }
}
