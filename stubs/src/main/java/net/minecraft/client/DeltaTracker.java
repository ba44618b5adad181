// Stand-in for the game's DeltaTracker: how far the frame is into the next tick.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = pausable -> 0f;

    float getGameTimeDeltaPartialTick(boolean pausable);
}
