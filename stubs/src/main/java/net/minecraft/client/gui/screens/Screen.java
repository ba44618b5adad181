// Stand-in for the game's Screen: keeps its children and hands clicks, drags, releases, scrolls,
// keys and typed characters to them as the game does; draws a dimmed background, then its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Opens the screen at the given size: builds its widgets, then Fabric's AFTER_INIT runs. */
    public final void init(Minecraft mc, int w, int h) {
        minecraft = mc;
        font = mc.font;
        width = w;
        height = h;
        clearWidgets();
        focused = null;
        init();
        setInitialFocus();
        ScreenEvents.AFTER_INIT.invoker().afterInit(mc, this, w, h);
    }

    protected void init() {}

    protected void setInitialFocus() {}

    public boolean isPauseScreen() { return true; }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() { minecraft.gui.setScreen(null); }

    /** Called when another screen replaces this one. */
    public void removed() {}

    public void tick() {}

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    /** Like the game's, this keeps the focus, so a box that rebuilds its screen as you type keeps it. */
    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    public List<? extends GuiEventListener> children() { return children; }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        for (Renderable r : new ArrayList<>(renderables)) r.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0x80101010);
    }

    /** The first child that takes the click gets the focus, and a left press starts a drag on it. */
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        for (GuiEventListener c : new ArrayList<>(children)) {
            if (c.mouseClicked(e, doubleClick)) {
                setFocused(c);
                if (e.button() == 1) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent e) {
        dragging = false;
        return focused != null && focused.mouseReleased(e);
    }

    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        return focused != null && dragging && focused.mouseDragged(e, dx, dy);
    }

    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) { return false; }

    /** Escape closes a screen that allows it; other keys go to the focused child. */
    public boolean keyPressed(KeyEvent e) {
        if (e.input() == 41 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(e);
    }

    public boolean charTyped(CharacterEvent e) { return focused != null && focused.charTyped(e); }

    public void setFocused(GuiEventListener l) {
        if (focused != null && focused != l) focused.setFocused(false);
        focused = l;
        if (l != null) l.setFocused(true);
    }

    public GuiEventListener getFocused() { return focused; }
}
