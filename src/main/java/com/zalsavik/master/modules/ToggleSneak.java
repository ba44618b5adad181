/*
 * Each tick reads the physical sneak key. While the module is enabled in the world with no screen
 * open, it drives keyShift itself: a fresh press flips toggled, and the binding is held down while
 * toggled is set or the key is physically pressed. forcing records that the module has written the
 * binding, so the first inactive tick hands the binding back once and clears the toggle.
 * prevPhysical is updated on every tick, active or not, so the next press edge can be detected.
 */
package com.zalsavik.master.modules;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalsavik.master.Module;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.Minecraft;

/**
 * Tap the sneak key to stay sneaking; tap it again to stop.
 *
 * <p>
 * We only force {@code keyShift}, the same binding vanilla's own sneak uses.
 * When the module stops forcing it, the binding follows the physical key again.
 */
public final class ToggleSneak extends Module {

    private boolean toggled;
    /** Whether the module is holding the key. */
    private boolean forcing;
    private boolean prevPhysical;

    public ToggleSneak() {
        super("toggle_sneak", "Toggle Sneak", "Tap sneak to stay sneaking, tap again to stop.", Category.UTILITY,
                false);
    }

    @Override
    public void tick(Minecraft mc) {
        if (mc == null || mc.options == null)
            return;

        boolean physical = false;
        try {
            // A failed key lookup counts as not pressed.
            physical = InputConstants.isKeyDown(KeyMappingHelper.getBoundKeyOf(mc.options.keyShift).getValue());
        } catch (Exception ignored) {
        }

        // Only in the world with no screen open.
        boolean active = enabled() && mc.player != null && mc.gui.screen() == null;

        if (active) {
            // Flip on the press edge, so a held key cannot flicker the state.
            if (physical && !prevPhysical)
                toggled = !toggled;
            mc.options.keyShift.setDown(toggled || physical);
            forcing = true;
        } else if (forcing) {
            // Give the binding back to the player: down only while their own key is held.
            mc.options.keyShift.setDown(physical);
            toggled = false;
            forcing = false;
        }
        prevPhysical = physical;
    }
}
