// Stand-in for the game's TitleScreen: shows the game version with the modded label.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.literal("Title")); }

    @Override public boolean shouldCloseOnEsc() { return false; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Draws only the version line, none of the game's logo or buttons.
        g.text(font, "Minecraft 26.3" + I18n.get("menu.modded"), 2, height - 10, 0xFFFFFFFF, true);
    }
}
