/*
 * Registers a second batch of modules and holds static hooks that other code calls. Time changer:
 * fakeTime returns the chosen time while the module is on, except during a realTime read. The guis
 * hooks wrap one right-click: guisBefore sends a sneaking input packet when the Guis module says
 * the targeted block should be bypassed, and guisAfter sends the matching release. The minimap
 * module keeps a MiniMapData, refreshes it each tick and draws it. Hitboxes and chunk borders call
 * Compat only when their wanted state changes.
 */
package com.zalsavik.legacy;

import java.lang.reflect.Constructor;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2596;
import net.minecraft.class_2851;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_634;

/** New modules: Guis, the minimap, cosmetics, TAB badge, modded label, time changer, hitbox and
 *  border toggles. */
public final class Newer {

    private Newer() { }

    // ----------------------------------------------------------------- TimeChanger

    /** Set while the real level time is read, so fakeTime() steps aside. */
    private static boolean readingReal;
    public static long realTime(class_1937 level) {
        // While set, any fakeTime call returns null. finally clears it even if the read throws.
        readingReal = true;
        try { return level.method_8532(); } finally { readingReal = false; }
    }
    /** The time the local player should see, or null for the real one. */
    public static Long fakeTime() {
        if (readingReal) return null;
        Mod m = Mods.get("time_changer");
        // opt is cast to long and boxed. A missing or disabled module gives null.
        return m != null && m.enabled() ? (long) m.opt("time") : null;
    }

    // ----------------------------------------------------------------- Guis

    static final class Guis extends Mod {
        Guis() {
            // Every category is on by default except doors and beds.
            super("guis", "GUIS", "Choose which blocks do not open their menu when you right-click them with an item in your hand, so you can place blocks against them. You do not sneak.", Cat.UTILITY, false);
            toggle("crafting", "Crafting table and Crafter", true);
            toggle("chests", "Chests, barrels, ender chests and shulker boxes", true);
            toggle("furnaces", "Furnaces, blast furnaces and smokers", true);
            toggle("anvils", "Anvils", true);
            toggle("enchanting", "Enchanting table", true);
            toggle("brewing", "Brewing stand", true);
            toggle("hoppers", "Hoppers, droppers and dispensers", true);
            toggle("workstations", "Loom, cartography table, stonecutter, grindstone, smithing table", true);
            toggle("beacon", "Beacon", true);
            toggle("doors", "Doors, trapdoors, fence gates, buttons and levers", false);
            toggle("beds", "Beds", false);
        }

        /**
         * id is the block key after its last dot. Suffix checks cover variants: "red_shulker_box"
         * and "chipped_anvil" match, and "oak_trapdoor" is caught by the trapdoor check, not
         * "_door".
         */
        private boolean matches(String id) {
            if (flag("crafting") && (id.equals("crafting_table") || id.equals("crafter"))) return true;
            if (flag("chests") && (id.equals("chest") || id.equals("trapped_chest") || id.equals("barrel") || id.equals("ender_chest") || id.endsWith("shulker_box"))) return true;
            if (flag("furnaces") && (id.equals("furnace") || id.equals("blast_furnace") || id.equals("smoker"))) return true;
            if (flag("anvils") && id.endsWith("anvil")) return true;
            if (flag("enchanting") && id.equals("enchanting_table")) return true;
            if (flag("brewing") && id.equals("brewing_stand")) return true;
            if (flag("hoppers") && (id.equals("hopper") || id.equals("dropper") || id.equals("dispenser"))) return true;
            if (flag("workstations") && (id.equals("loom") || id.equals("cartography_table") || id.equals("stonecutter") || id.equals("grindstone") || id.equals("smithing_table"))) return true;
            if (flag("beacon") && id.equals("beacon")) return true;
            if (flag("doors") && (id.endsWith("_door") || id.endsWith("trapdoor") || id.endsWith("fence_gate") || id.endsWith("_button") || id.equals("lever"))) return true;
            if (flag("beds") && id.endsWith("_bed")) return true;
            return false;
        }

        /** True when this right-click on the hit block should be done sneaking. */
        boolean bypass(class_310 mc, class_3965 hit) {
            // Never bypasses when the module is off, the player or level is missing, or a screen
            // is open.
            if (!enabled() || mc.field_1724 == null || mc.field_1687 == null || mc.field_1755 != null) return false;
            if (mc.field_1724.method_5715()) return false;                       // already sneaking, vanilla goes
            // With both hands empty the click is left alone, so a bare-hand click still opens the
            // block.
            if (mc.field_1724.method_6047().method_7960() && mc.field_1724.method_6079().method_7960()) return false;
            String full = mc.field_1687.method_8320(hit.method_17777()).method_26204().method_63499();
            // A key like "a.b.chest" reduces to "chest". A key with no dot is used whole, because
            // lastIndexOf gives -1.
            return matches(full.substring(full.lastIndexOf('.') + 1));
        }
    }

    /** Fakes a sneak around one right-click. */
    private static boolean sneakSent;

    public static void guisBefore(class_310 mc, class_3965 hit) {
        // Cleared first so a flag left from an earlier click can never cause a stray release.
        sneakSent = false;
        Mod m = Mods.get("guis");
        if (m instanceof Guis g && g.bypass(mc, hit)) {
            // Send a sneaking input packet in whichever constructor shape this version has.
            sneakSent = sendShift(mc, true);
        }
    }
    public static void guisAfter(class_310 mc) {
        // Callers must call this after the click. It always clears the flag.
        if (sneakSent) sendShift(mc, false);
        sneakSent = false;
    }

    /**
     * Builds and sends an input packet through reflection and returns true only if one was sent.
     * Any failure returns false.
     */
    private static boolean sendShift(class_310 mc, boolean shift) {
        try {
            class_634 conn = mc.method_1562();
            if (conn == null || mc.field_1724 == null) return false;
            class_315 o = mc.field_1690;
            // The first constructor with a known shape wins.
            for (Constructor<?> ctor : class_2851.class.getConstructors()) {
                Class<?>[] types = ctor.getParameterTypes();
                if (types.length == 4 && types[0] == float.class && types[1] == float.class
                        && types[2] == boolean.class && types[3] == boolean.class) {   // mid era: xxa, zza, jump, shift
                    // Four-argument shape: zero movement, the current state of field_1903, and the
                    // requested shift.
                    conn.method_52787((class_2596) ctor.newInstance(0F, 0F, o.field_1903.method_1434(), shift));
                    return true;
                }
                // Single-argument shape: the parameter type must have a 7-argument constructor.
                // Five key states go first, shift goes sixth, and one more key state goes last.
                if (types.length == 1) {                                                // modern: one Input record
                    for (Constructor<?> recCtor : types[0].getConstructors()) {
                        if (recCtor.getParameterCount() != 7) continue;
                        Object input = recCtor.newInstance(o.field_1894.method_1434(), o.field_1881.method_1434(),
                                o.field_1913.method_1434(), o.field_1849.method_1434(), o.field_1903.method_1434(), shift,
                                o.field_1867.method_1434());
                        conn.method_52787((class_2596) ctor.newInstance(input));
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    // ----------------------------------------------------------------- register

    public static void register(List<Mod> all) {
        all.add(new Guis());
        all.add(new Mod("cosmetics", "Cosmetics", "Shows the capes that ZalsaVik players chose (and yours). Pick yours in the launcher: account menu, Cosmetics.", Mod.Cat.VISUAL, true));
        all.add(new Mod("tab_badge", "ZalsaVik Badge in TAB", "Shows the ZalsaVik logo next to other ZalsaVik players in the TAB list, in the color of their rank.", Mod.Cat.VISUAL, true)
            .toggle("colors", "Color the logo with the rank color", true));
        all.add(new Mod("modded_label", "ZalsaVik Title Label", "Shows \"(ZalsaVik)\" instead of \"(Modded)\" next to the Minecraft version on the title screen.", Mod.Cat.VISUAL, true));
        // Minimap module, off by default. Its drawer reads the same MiniMapData that tick
        // refreshes.
        all.add(new Mod("minimap", "Minimap", "A small map of the blocks around you, always with north up.", Mod.Cat.HUD, false) {
            private final MiniMapData data = new MiniMapData();

            {
                slider("zoom", "Blocks per dot (1 close, 4 far)", 1, 4, 2, 1);
                toggle("marker", "Show your arrow", true);
                hudDrawer(new Mod.Drawer() {
                    @Override public int[] size(class_310 mc, class_327 font) {
                        int px = MiniMapData.GRID * MiniMapData.CELL;
                        // 72 by 72 px (GRID × CELL), or null when there is no level.
                        return mc.field_1687 == null ? null : new int[]{px, px};
                    }
                    @Override public void draw(class_332 g, class_310 mc, class_327 font, int color) {
                        int cell = MiniMapData.CELL;
                        // Before the first rebuild, a placeholder text is shown instead of the
                        // grid.
                        if (!data.ready) {
                            g.method_51433(font, "Minimap...", 0, 0, color, false);
                            return;
                        }
                        // Draw runs of equal colour as one rectangle: far fewer fills.
                        for (int z = 0; z < MiniMapData.GRID; z++) {
                            // Run-length fill: in a row A A A B with 3 px cells, A is one fill
                            // over 0..9 px and B one over 9..12. Runs of 0 are not drawn.
                            for (int x = 0; x < MiniMapData.GRID; ) {
                                int c = data.argb[z * MiniMapData.GRID + x];
                                int run = x + 1;
                                while (run < MiniMapData.GRID && data.argb[z * MiniMapData.GRID + run] == c) run++;
                                if (c != 0) g.method_25294(x * cell, z * cell, run * cell, (z + 1) * cell, c);
                                x = run;
                            }
                        }
                        if (flag("marker") && mc.field_1724 != null) {
                            // c = 36 is the map centre. The red dot sits 6 px from it along the
                            // facing. Yaw 0 gives (36, 42), south with north up; yaw 90 gives (30,
                            // 36), west.
                            int c = MiniMapData.GRID * cell / 2;
                            double yaw = Math.toRadians(mc.field_1724.method_36454());     // yaw 0 = south
                            int ax = (int) Math.round(c - Math.sin(yaw) * (cell * 2));
                            int ay = (int) Math.round(c + Math.cos(yaw) * (cell * 2));
                            // 3 by 3 white square marking the player.
                            g.method_25294(c - 1, c - 1, c + 2, c + 2, 0xFFFFFFFF);
                            g.method_25294(ax, ay, ax + 2, ay + 2, 0xFFFF3030);
                        }
                        // "N" is drawn 9 px above the map, outside the 72 px size the drawer
                        // reports.
                        g.method_51433(font, "N", MiniMapData.GRID * cell / 2 - 2, -9, color, false);
                    }
                });
            }

            @Override public void tick(class_310 mc) {
                // zoom is the block spacing per cell. While the module is off the grid is not
                // refreshed.
                if (enabled()) data.update(mc, (int) opt("zoom"));
            }
        });
        Mod time = new Mod("time_changer", "Time Changer", "Sets the time of day you see (0 sunrise, 6000 noon, 12000 sunset, 18000 midnight). Only your screen changes, not the server.", Mod.Cat.VISUAL, false);
        // The time slider runs 0..24000, default 6000 (noon per the description), in steps of 500.
        time.slider("time", "Time of day", 0, 24000, 6000, 500);
        all.add(time);
        all.add(new Mod("hitboxes", "Hitboxes", "Shows the hitbox of every entity (same as F3 + B).", Mod.Cat.VISUAL, false) {
            @Override public void tick(class_310 mc) {
                boolean want = enabled() && mc.field_1687 != null;
                // Compat is called only on a change. Disabling the module or leaving the world
                // turns the display off exactly once.
                if (want != hitOn) { hitOn = want; Compat.hitboxes(mc, want); }
            }
        });
        all.add(new Mod("chunk_borders", "Chunk Borders", "Shows the borders of the chunks around you (same as F3 + G).", Mod.Cat.VISUAL, false) {
            @Override public void tick(class_310 mc) {
                boolean want = enabled() && mc.field_1687 != null;
                if (want != borderOn) { borderOn = want; Compat.chunkBorders(mc, want); }
            }
        });
    }

    /**
     * Last state sent to Compat. Both start false, so nothing is sent until the module first wants
     * it on.
     */
    private static boolean hitOn, borderOn;
}
