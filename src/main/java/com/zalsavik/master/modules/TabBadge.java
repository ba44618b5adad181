/*
 * Declares the tab_badge visual module, on by default, together with its colors toggle, also on by
 * default; it has no tick and no state, so its settings are all it provides.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;

/**
 * The ZalsaVik logo in front of other ZalsaVik users' names on the TAB list.
 * The {@code colors} toggle colors the logo with their rank color.
 */
public final class TabBadge extends Module {

    public TabBadge() {
        super("tab_badge", "ZalsaVik Badge in TAB",
                "Shows the ZalsaVik logo next to other ZalsaVik players in the TAB list, "
                        + "in the color of their rank.",
                Category.VISUAL, true);
        toggle("colors", "Color the logo with the rank color", true);
    }
}
