// Stand-in for the game's Input: the movement keys a player holds, as sent to the server.
package net.minecraft.world.entity.player;

public record Input(boolean forward, boolean backward, boolean left, boolean right, boolean jump,
                    boolean shift, boolean sprint) {}
