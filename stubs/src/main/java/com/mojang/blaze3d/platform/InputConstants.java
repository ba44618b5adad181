// Stand-in for the game's InputConstants: keys and mouse buttons by their SDL numbers, and which
// keyboard keys are physically held.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private static final Set<Integer> HELD = new HashSet<>();
    private static final Map<Integer, String> NAMES = Map.ofEntries(
            Map.entry(41, "Escape"), Map.entry(40, "Enter"), Map.entry(42, "Backspace"), Map.entry(43, "Tab"),
            Map.entry(44, "Space"), Map.entry(224, "Left Control"), Map.entry(225, "Left Shift"),
            Map.entry(226, "Left Alt"), Map.entry(228, "Right Control"), Map.entry(229, "Right Shift"),
            Map.entry(230, "Right Alt"));

    private InputConstants() {}

    public enum Type {
        KEYBOARD, MOUSE;

        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    /** A keyboard key (SDL scancode) or a mouse button (1 left, 2 middle, 3 right). */
    public record Key(Type type, int value) {
        public int getValue() { return value; }

        /** The key's name as the Controls list shows it. */
        public Component getDisplayName() {
            if (type == Type.MOUSE) return Component.literal(value == 1 ? "Left Button" : value == 3 ? "Right Button" : "Button " + value);
            if (value >= 4 && value <= 29) return Component.literal(String.valueOf((char) ('A' + value - 4)));
            if (value >= 30 && value <= 39) return Component.literal(String.valueOf((value - 29) % 10));
            if (value >= 58 && value <= 69) return Component.literal("F" + (value - 57));
            return Component.literal(NAMES.getOrDefault(value, "Key " + value));
        }
    }

    /** Whether the keyboard key is held down right now. */
    public static boolean isKeyDown(int key) { return HELD.contains(key); }

    /** Records a physical key going down or up. */
    public static void setHeld(int key, boolean down) {
        if (down) HELD.add(key); else HELD.remove(key);
    }
}
