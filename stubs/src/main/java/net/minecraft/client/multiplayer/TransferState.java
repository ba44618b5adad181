// Stand-in for the game's TransferState: what a server transfer carries over (nothing here).
package net.minecraft.client.multiplayer;

public final class TransferState {}
