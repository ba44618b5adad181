// Stand-in for the game's GuiGraphicsExtractor: draws nothing, it records what is drawn (text with
// its position and colour, fills, items) in screen pixels, after the pose transform and the
// scissor, so that a frame can be printed or checked.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {

    /** One drawn thing: "text", "fill", "gradient" or "item", its screen box, colour, text and shadow. */
    public record Op(String kind, int x1, int y1, int x2, int y2, int color, String text, boolean shadow) {
        @Override public String toString() {
            return String.format("%s %s at %d,%d #%08X%s", kind, text == null ? (x2 - x1) + "x" + (y2 - y1) : '"' + text + '"',
                    x1, y1, color, shadow ? " shadow" : "");
        }
    }

    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    public final List<Op> ops = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    private void add(String kind, float x1, float y1, float x2, float y2, int color, String text, boolean shadow) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        Op op = new Op(kind, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color, text, shadow);
        int[] s = scissors.peek();
        // Whatever lies wholly outside the scissor box is clipped away.
        if (s != null && (op.x2 <= s[0] || op.x1 >= s[2] || op.y2 <= s[1] || op.y1 >= s[3])) return;
        ops.add(op);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) { add("fill", x1, y1, x2, y2, color, null, false); }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        add("gradient", x1, y1, x2, y2, top, null, false);
    }

    public void text(Font font, String s, int x, int y, int color, boolean shadow) {
        add("text", x, y, x + font.width(s), y + font.lineHeight, color, s, shadow);
    }

    public void centeredText(Font font, String s, int x, int y, int color) {
        text(font, s, x - font.width(s) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        add("item", x, y, x + 16, y + 16, 0xFFFFFFFF, stack.getHoverName().getString(), false);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) { scissors.push(new int[]{x1, y1, x2, y2}); }

    public void disableScissor() { scissors.pop(); }

    /** The texts drawn, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Op o : ops) if (o.kind.equals("text")) out.add(o.text);
        return out;
    }
}
