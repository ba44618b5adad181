// Stand-in for the game's ClientClockManager: the world clocks the client follows.
package net.minecraft.client;

public class ClientClockManager {

    /** One clock: whole ticks since the world began and the fraction into the next tick. */
    public static class ClientClockInstance {
        private long ticks;
        private float partial;

        public long totalTicks() { return ticks; }

        public float partialTick() { return partial; }

        public void set(long ticks, float partial) {
            this.ticks = ticks;
            this.partial = partial;
        }

        /** One game tick passes. */
        public void tick() { ticks++; }
    }
}
