/*
 * Bridges the mod to the game's types: id() gives RcBadge the account UUID it uses as its cache
 * key, and build() returns a new text made of the colored logo, a space and the given name. The
 * logo, the space and the name sit as siblings under an empty root, so the font and color are set
 * on the logo sibling only.
 */
package com.zalsavik.badge;

import java.util.UUID;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_640;

/**
 * The two thin bridges between this mod and the game: reading a tab-list
 * entry's id and building the decorated name.
 */
final class Compat {
    private Compat() {}

    /** The account UUID of a tab-list entry (its session profile id). */
    static UUID id(class_640 info) {
        // The result is compared against UUIDs rebuilt from the lookup reply, so both sides must
        // be the same profile id.
        return info.method_2966().id();
    }

    /** {zalsavik logo} {space} {name}, with the logo glyph in the ZalsaVik color. */
    static class_2561 build(class_2561 name, int rgb) {
        // \ue000 is drawn with the redclientbadge:badge font, in the given color
        class_2583 style = class_2583.field_24360
                .method_27704(new class_11719.class_11721(class_2960.method_12829("redclientbadge:badge")))
                .method_27703(class_5251.method_27717(rgb));
        class_5250 logo = class_2561.method_43470("\uE000").method_27696(style);
        return class_2561.method_43473().method_10852(logo).method_10852(class_2561.method_43470(" ")).method_10852(name);
    }
}
