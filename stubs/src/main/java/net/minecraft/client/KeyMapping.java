// Stand-in for the game's KeyMapping: a named, rebindable key that counts its presses for
// consumeClick() and knows whether it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    /** The group a key is listed under in Controls. */
    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }

    public KeyMapping(String name, InputConstants.Type type, int value, Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(value);
        this.key = defaultKey;
        ALL.add(this);
    }

    /** Counts a press for every mapping bound to the key. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : ALL) if (m.key.equals(key)) m.clickCount++;
    }

    /** Holds or releases every mapping bound to the key. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : ALL) if (m.key.equals(key)) m.down = down;
    }

    /** Rebuilds the key lookup after a rebind; bindings are read live here, so nothing is cached. */
    public static void resetMapping() {}

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() { return down; }
    public void setDown(boolean v) { down = v; }
    public boolean matches(KeyEvent e) { return key.type() == InputConstants.Type.KEYBOARD && key.value() == e.input(); }
    public String getName() { return name; }
    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }
    public boolean isDefault() { return key.equals(defaultKey); }
    public InputConstants.Key getDefaultKey() { return defaultKey; }
    public InputConstants.Key getKey() { return key; }
    public void setKey(InputConstants.Key k) { key = k; }
}
