/*
 * Concrete edit screen that passes press, drag, release and key events to HudEditCore's handlers.
 * The superclass handles an event only when the handler returns false, and a release always
 * reaches it.
 */
package com.zalsavik.legacy;

/** Edit HUD, for real. See HudEditCore. */
public final class HudEditScreen extends HudEditCore {
    @Override public boolean method_25402(double x, double y, int button) { return onClick(x, y, button) || super.method_25402(x, y, button); }
    @Override public boolean method_25403(double x, double y, int button, double dx, double dy) { return onDrag(x, y) || super.method_25403(x, y, button, dx, dy); }
    @Override public boolean method_25406(double x, double y, int button) { return onRelease() || super.method_25406(x, y, button); }
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) { return onKey(keyCode) || super.method_25404(keyCode, scanCode, modifiers); }
}
