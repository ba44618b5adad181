// Stand-in for Fabric's KeyMappingHelper: mods register key mappings, which the game's options
// then list after its own.
package net.fabricmc.fabric.api.client.keymapping.v1;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping key) {
        REGISTERED.add(key);
        return key;
    }

    public static InputConstants.Key getBoundKeyOf(KeyMapping key) { return key.getKey(); }

    /** The mappings mods registered, in order. */
    public static List<KeyMapping> registered() { return REGISTERED; }
}
