// Stand-in for the game's MultiPlayerGameMode: sends the player's right click on a block.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) { this.connection = connection; }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        connection.send(new ServerboundUseItemOnPacket(hand, hit.getBlockPos()));
        // This stub always returns SUCCESS, unlike the game, where the clicked block decides the
        // result.
        return InteractionResult.SUCCESS;
    }
}
