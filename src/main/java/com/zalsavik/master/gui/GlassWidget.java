/*
 * A widget that draws nothing itself: the screen hands it a painter lambda, called every frame
 * with the eased hover value already updated. Clicks go to press (the right button too when
 * rightClick is set), drags to drag and the release to onRelease. baseY is the layout position
 * that the menu's entrance slide starts from. A silent widget takes no clicks at all, so a glass
 * backdrop never steals the click from the box drawn over it. The click sound follows the "Menu
 * sounds" general option.
 */
package com.zalsavik.master.gui;

import com.zalsavik.master.GlobalOpts;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/** A glass menu element painted by its screen. */
public class GlassWidget extends AbstractWidget {

    /** Draws the widget; mx and my are the mouse position. */
    @FunctionalInterface
    public interface Painter {
        void paint(GuiGraphicsExtractor g, GlassWidget w, int mx, int my);
    }

    private final Painter painter;
    private Consumer<MouseButtonEvent> press = e -> {};
    private Consumer<MouseButtonEvent> drag = e -> {};
    private long lastFrame = System.nanoTime();

    /** Hover, eased from 0 to 1 while the mouse is over the widget. */
    public float hover;
    /** The layout y that the entrance slide starts from. */
    public int baseY;
    /** Whether the right button (3) also counts as a click. */
    public boolean rightClick;
    /** Run when the mouse button is released after a press on this widget. */
    public Runnable onRelease;

    public GlassWidget(int x, int y, int w, int h, Painter painter) {
        super(x, y, w, h, Component.empty());
        this.painter = painter;
    }

    public GlassWidget press(Consumer<MouseButtonEvent> c) {
        press = c;
        return this;
    }

    public GlassWidget drag(Consumer<MouseButtonEvent> c) {
        drag = c;
        return this;
    }

    /** Makes the widget take no clicks. */
    public GlassWidget silent() {
        active = false;
        return this;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        long now = System.nanoTime();
        float dt = Math.min(0.1f, (now - lastFrame) / 1e9f);
        lastFrame = now;
        // Eases toward the target at 14 per second, so the hover settles in about a fifth of a
        // second.
        hover += ((isHovered() ? 1f : 0f) - hover) * Math.min(1f, dt * 14f);
        painter.paint(g, this, mouseX, mouseY);
    }

    @Override
    protected boolean isValidClickButton(MouseButtonInfo info) {
        return info.button() == 1 || rightClick && info.button() == 3;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        press.accept(event);
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dx, double dy) {
        drag.accept(event);
    }

    @Override
    public void onRelease(MouseButtonEvent event) {
        if (onRelease != null) onRelease.run();
    }

    @Override
    public void playDownSound(SoundManager sounds) {
        if (GlobalOpts.menuSounds()) super.playDownSound(sounds);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
