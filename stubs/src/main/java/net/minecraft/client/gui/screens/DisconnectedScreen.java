// Stand-in for the game's DisconnectedScreen: says why the connection ended; Esc goes back.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final Component reason;

    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    /**
     * Esc leads back to the parent here; the game's disconnect screen ignores Esc and offers a
     * back button.
     */
    @Override public void onClose() { minecraft.gui.setScreen(parent); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title.getString(), width / 2, height / 2 - 20, 0xFFAAAAAA);
        g.centeredText(font, reason.getString(), width / 2, height / 2, 0xFFFFFFFF);
    }
}
