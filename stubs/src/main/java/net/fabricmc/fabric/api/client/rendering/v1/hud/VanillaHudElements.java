// Stand-in for Fabric's VanillaHudElements: the ids of the game's own HUD layers.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    public static final Identifier CROSSHAIR = Identifier.parse("crosshair");
    public static final Identifier MISC_OVERLAYS = Identifier.parse("misc_overlays");

    private VanillaHudElements() {}
}
