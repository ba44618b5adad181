// Stand-in for Fabric's HudElementRegistry: the HUD's layers in drawing order, the game's own
// first, which mods may replace or add to.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private record Layer(Identifier id, HudElement element) {}

    private static final List<Layer> LAYERS = new ArrayList<>(List.of(
            new Layer(VanillaHudElements.CROSSHAIR, Gui::crosshair),
            new Layer(VanillaHudElements.MISC_OVERLAYS, (g, dt) -> {})));

    private HudElementRegistry() {}

    private static int indexOf(Identifier id) {
        for (int i = 0; i < LAYERS.size(); i++) if (LAYERS.get(i).id.equals(id)) return i;
        throw new IllegalArgumentException("No HUD layer " + id);
    }

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        LAYERS.add(indexOf(after) + 1, new Layer(id, element));
    }

    public static void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        int i = indexOf(id);
        LAYERS.set(i, new Layer(id, replacer.apply(LAYERS.get(i).element)));
    }

    /** Draws every layer in order; the game's HUD calls this each frame. */
    public static void render(GuiGraphicsExtractor g, DeltaTracker dt) {
        for (Layer l : LAYERS) l.element.extractRenderState(g, dt);
    }
}
