// Stand-in for the game's AbstractWidget: a box on a screen that knows its bounds and hover and
// turns mouse events inside it into click, drag and release calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    private int x, y;
    protected int width, height;
    protected Component message;
    public boolean visible = true;
    public boolean active = true;
    protected boolean isHovered;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public final void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = isMouseOver(mouseX, mouseY);
        extractWidgetRenderState(g, mouseX, mouseY, partialTick);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    public boolean isHovered() { return isHovered; }

    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // Buttons count from 1 here, as in this MouseHandler, so left is 1; the game's widgets
        // check for GLFW's left button, 0.
        if (!active || !visible || !isValidClickButton(e.buttonInfo()) || !isMouseOver(e.x(), e.y())) return false;
        playDownSound(Minecraft.getInstance().getSoundManager());
        onClick(e, doubleClick);
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (!isValidClickButton(e.buttonInfo())) return false;
        onDrag(e, dx, dy);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        if (!isValidClickButton(e.buttonInfo())) return false;
        onRelease(e);
        return true;
    }

    /** Only the left button (1) clicks, unless a widget says otherwise. */
    protected boolean isValidClickButton(MouseButtonInfo info) { return info.button() == 1; }

    public void onClick(MouseButtonEvent e, boolean doubleClick) {}

    protected void onDrag(MouseButtonEvent e, double dx, double dy) {}

    public void onRelease(MouseButtonEvent e) {}

    public void playDownSound(SoundManager sounds) {
        sounds.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setX(int v) { x = v; }
    public void setY(int v) { y = v; }
    public void setPosition(int nx, int ny) { x = nx; y = ny; }

    @Override public void setFocused(boolean f) { focused = f; }
    @Override public boolean isFocused() { return focused; }
}
