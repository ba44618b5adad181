/*
 * Concrete menu screen that passes press, drag, release, scroll, key and character events to
 * MenuCore's handlers. It falls back to the superclass whenever a handler returns false.
 */
package com.zalsavik.legacy;

/** The RightShift menu, for real. All the drawing and logic is in MenuCore. */
public final class MenuScreen extends MenuCore {
    @Override public boolean method_25402(double x, double y, int button) { return onClick(x, y, button) || super.method_25402(x, y, button); }
    /**
     * The drag handler only receives the horizontal position.
     */
    @Override public boolean method_25403(double x, double y, int button, double dx, double dy) { return onDrag(x) || super.method_25403(x, y, button, dx, dy); }
    @Override public boolean method_25406(double x, double y, int button) { return onRelease() || super.method_25406(x, y, button); }
    /**
     * Only the vertical scroll amount is passed on.
     */
    @Override public boolean method_25401(double x, double y, double sx, double sy) { return onScroll(sy) || super.method_25401(x, y, sx, sy); }
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) { return onKey(keyCode) || super.method_25404(keyCode, scanCode, modifiers); }
    @Override public boolean method_25400(char c, int modifiers) { return onChar(c) || super.method_25400(c, modifiers); }
}
