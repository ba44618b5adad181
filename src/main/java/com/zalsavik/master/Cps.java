/*
 * Counts presses of the attack and use keys over a rolling one-second window. sample runs once per
 * drawn frame and records the frame a key goes down; it only reads isDown(), so the game's own
 * clicks are never consumed. left() and right() drop entries older than a second before counting.
 */
package com.zalsavik.master;

import java.util.ArrayDeque;

import net.minecraft.client.Minecraft;

/** Clicks per second for the left (attack) and right (use) buttons. */
public final class Cps {

    private static final ArrayDeque<Long> LEFT = new ArrayDeque<>();
    private static final ArrayDeque<Long> RIGHT = new ArrayDeque<>();
    private static boolean prevLeft, prevRight;

    private Cps() {}

    public static void sample(Minecraft mc) {
        if (mc == null || mc.options == null) return;
        long now = System.currentTimeMillis();
        boolean l = mc.options.keyAttack.isDown(), r = mc.options.keyUse.isDown();
        if (l && !prevLeft) LEFT.addLast(now);
        if (r && !prevRight) RIGHT.addLast(now);
        prevLeft = l;
        prevRight = r;
    }

    private static int count(ArrayDeque<Long> q) {
        long now = System.currentTimeMillis();
        while (!q.isEmpty() && now - q.peekFirst() >= 1000) q.pollFirst();
        return q.size();
    }

    public static int left() { return count(LEFT); }

    public static int right() { return count(RIGHT); }
}
