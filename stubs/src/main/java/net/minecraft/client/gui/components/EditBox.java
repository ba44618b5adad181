// Stand-in for the game's EditBox: a one-line text field that takes typed text and Backspace
// while focused and tells its responder of every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Component hint;
    private int maxLength = 32;
    private int textColor = 0xFFE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component h) { hint = h; }
    public void setMaxLength(int n) { maxLength = n; }
    /**
     * The border setting is ignored here; the game's EditBox draws a border and background when
     * bordered, which is its default.
     */
    public void setBordered(boolean b) {}
    public void setTextColor(int c) { textColor = c; }
    public void setResponder(Consumer<String> r) { responder = r; }
    public String getValue() { return value; }

    public void setValue(String v) {
        value = v.length() > maxLength ? v.substring(0, maxLength) : v;
        if (responder != null) responder.accept(value);
    }

    @Override
    public void onClick(MouseButtonEvent e, boolean doubleClick) { setFocused(true); }

    @Override
    public boolean charTyped(CharacterEvent e) {
        if (!isFocused() || value.length() >= maxLength) return false;
        // Text is always added at the end here; the game inserts at the cursor and replaces any
        // selection.
        setValue(value + Character.toString(e.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // 42 is Backspace.
        if (!isFocused() || e.input() != 42 || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && hint != null && !isFocused()) g.text(font, hint.getString(), getX(), getY(), 0xFF808080, false);
        else g.text(font, value + (isFocused() ? "_" : ""), getX(), getY(), textColor, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {}
}
