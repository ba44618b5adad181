// Stand-in for the game's ServerboundUseItemOnPacket: a right click on a block.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

public record ServerboundUseItemOnPacket(InteractionHand hand, BlockPos pos) implements Packet<Object> {}
