// Stand-in for the game's Gui: the open screen, the HUD layers, the chat and the action bar.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

public class Gui {
    public final Hud hud = new Hud();
    public final PlayerTabOverlay tabList = new PlayerTabOverlay();
    public final List<Component> chat = new ArrayList<>();
    private final Minecraft minecraft;
    private Screen screen;
    private Component overlayMessage;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    /** Replaces the open screen; with no world, closing a screen shows the title screen. */
    public void setScreen(Screen next) {
        if (next == null && minecraft.level == null) next = new TitleScreen();
        Screen old = screen;
        screen = next;
        if (old != null) {
            old.removed();
            ScreenEvents.remove(old).invoker().onRemove(old);
        }
        if (next != null) next.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    public void addChat(Component message) {
        chat.add(message);
        System.out.println("[chat] " + net.minecraft.client.main.Main.describe(message));
    }

    public void setOverlayMessage(Component message) {
        overlayMessage = message;
        System.out.println("[action bar] " + message.getString());
    }

    public Component overlayMessage() { return overlayMessage; }

    /** Draws the HUD layers while a player is in a world. */
    public void extractRenderState(GuiGraphicsExtractor g, DeltaTracker dt) {
        if (minecraft.player != null) HudElementRegistry.render(g, dt);
    }

    /** The game's own crosshair: a small white cross in the middle. */
    public static void crosshair(GuiGraphicsExtractor g, DeltaTracker dt) {
        int cx = g.guiWidth() / 2, cy = g.guiHeight() / 2;
        g.fill(cx - 4, cy, cx + 5, cy + 1, 0xFFFFFFFF);
        g.fill(cx, cy - 4, cx + 1, cy + 5, 0xFFFFFFFF);
    }
}
