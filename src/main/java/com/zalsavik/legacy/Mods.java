/*
 * Builds and keeps the ordered list of modules. registerAll fills ALL with HUD text modules made
 * by text(), OptMod instances that pin a game option, anonymous Mod subclasses with their own tick
 * or overlay code, and modules from Ported, Newer and Extras. It then sorts them by the order
 * saved in Cfg and, if the config had no module entries, writes a starting set of enabled states.
 * move and moveNew swap a module with the nearest visible neighbour and save the new order through
 * Cfg. sampleMotion must be called repeatedly to update the static speed, vertical speed and
 * distance that three text modules read. applyPreset turns one of the PRESETS id sets into enabled
 * states.
 */
package com.zalsavik.legacy;

import com.zalsavik.legacy.mixin.OptionInstanceAccessor;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4065;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_7172;

/** The module registry: every module, its page order and the presets. */
public final class Mods {
    /**
     * Filled once by registerAll and reordered in place by the sort and by move, so the list order
     * is the page order that gets saved.
     */
    public static final List<Mod> ALL = new ArrayList<>();
    /**
     * Becomes true only as the last step of registerAll, after sorting and any first-start
     * defaults are saved.
     */
    public static boolean ready;

    private Mods() {}

    /**
     * Linear scan by exact id. If two modules share an id, the earlier one wins. Returns null for
     * an unknown id, which moveNew checks before using the result.
     */
    public static Mod get(String id) {
        for (Mod m : ALL) if (m.id.equals(id)) return m;
        return null;
    }

    // A HUD module that shows one piece of text.
    private static Mod text(String id, String name, String desc,
                            Function<class_310, String> fn) {
        // Every text module is in the HUD category. The function gets the game instance on each
        // call. Some functions, such as the one in potions, return null when there is nothing to
        // show.
        return new Mod(id, name, desc, Mod.Cat.HUD, false).hud(fn);
    }

    /** Holds a game option at a fixed value while the module is on and
     *  restores the original value when it is turned off. */
    static final class OptMod<T> extends Mod {
        /**
         * Picks the option to control out of the options object, so one class can hold Boolean,
         * Double, Integer and enum options alike.
         */
        private final Function<class_315, class_7172<T>> option;
        private final T onValue;
        /**
         * True while original holds the value captured at enable time. It stops later ticks from
         * overwriting that value and makes the restore happen only once.
         */
        private boolean saved;
        private T original;

        OptMod(String id, String name, String desc, Cat cat,
               Function<class_315, class_7172<T>> option, T onValue) {
            super(id, name, desc, cat, false);
            this.option = option;
            this.onValue = onValue;
        }

        @Override
        public void tick(class_310 mc) {
            // field_1690 can be null, and then the tick does nothing, so capture and restore wait
            // until it is set.
            if (mc.field_1690 == null) return;
            try {
                var o = option.apply(mc.field_1690);
                if (enabled()) {
                    // Captured on the first tick after enabling, before any write, so the value
                    // restored later is the one that was in place beforehand.
                    if (!saved) { original = o.method_41753(); saved = true; }
                    // A value outside the slider range, like brightness 15,
                    // has to be set straight on the field or nothing happens.
                    if (!Objects.equals(o.method_41753(), onValue)) {
                        // Only a Double above 1 takes the accessor path. Fullbright's 15.0 does.
                        // The 0.0 doubles and every Boolean, Integer and enum value registered
                        // here go through method_41748. Comparing first means ticks where the
                        // value already matches write nothing.
                        if (onValue instanceof Double d && d > 1)
                            ((OptionInstanceAccessor) (Object) o)
                                    .zalsavik$setValue(onValue);
                        else o.method_41748(onValue);
                    }
                } else if (saved) {
                    // Restores the captured value once and clears saved, so the next enable
                    // captures afresh. Any change made to the option while the module was on is
                    // replaced here.
                    o.method_41748(original);
                    saved = false;
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * A pressed key is wrapped in brackets and a released one is padded with spaces. Both results
     * are two characters longer than s: key(true, "W") gives "[W]" and key(false, "W") gives " W
     * ".
     */
    private static String key(boolean down, String s) {
        return down ? "[" + s + "]" : " " + s + " ";
    }

    // Armor pieces with their durability, one row each.
    private static Mod armor() {
        Mod m = new Mod("armor", "Armor Status",
                "Your armor with its durability.", Mod.Cat.HUD, false);
        // Chooses the label format: a percentage when set (the default), or remaining/max when
        // cleared.
        m.toggle("percent", "Show percent", true);
        m.hudDrawer(new Mod.Drawer() {
            // Both size and draw walk this array in the same order and skip the same empty stacks,
            // so the measured rows match the drawn rows.
            private final class_1304[] slots = {
                    class_1304.field_6169,
                    class_1304.field_6174,
                    class_1304.field_6172,
                    class_1304.field_6166};

            // Empty and non-damageable stacks get an empty label. A non-damageable item still
            // takes a row in size and draw, showing only its icon.
            private String label(class_1799 st) {
                if (st.method_7960()) return "";
                if (!st.method_7963()) return "";
                // Remaining durability is max minus damage. With max 363 and damage 100, left is
                // 263, so the label is 72% (integer division) or 263/363. Math.max keeps a max of
                // 0 from dividing by zero.
                int left = st.method_7936() - st.method_7919();
                return m.flag("percent")
                        ? left * 100 / Math.max(1, st.method_7936())
                                  + "%"
                        : left + "/" + st.method_7936();
            }

            @Override
            public int[] size(class_310 mc, class_327 font) {
                if (mc.field_1724 == null) return null;
                // Width starts at 18 for the icon alone. Each shown row widens it to at least 20
                // plus the label width.
                int w = 18, rows = 0;
                for (var s : slots) {
                    var st = mc.field_1724.method_6118(s);
                    if (st.method_7960()) continue;
                    rows++;
                    w = Math.max(w, 20 + font.method_1727(label(st)));
                }
                // Rows are 18 pixels apart, minus the 2-pixel gap after the last row, so four
                // pieces give a height of 70. The result is null when every slot is empty.
                return rows == 0 ? null : new int[] {w, rows * 18 - 2};
            }

            @Override
            public void draw(class_332 g, class_310 mc,
                             class_327 font, int color) {
                // y steps by 18 to match the spacing used in size. The label sits 20 pixels right
                // of the icon and 4 pixels down.
                int y = 0;
                for (var s : slots) {
                    var st = mc.field_1724.method_6118(s);
                    if (st.method_7960()) continue;
                    g.method_51427(st, 0, y);
                    g.method_51433(font, label(st), 20, y + 4, color,
                            Cfg.get().global("shadow", 1.0) >= 0.5);
                    y += 18;
                }
            }
        });
        return m;
    }

    // Active effects with their level and remaining time.
    private static Mod potions() {
        return text("potions", "Potion Effects",
                "Your active effects and how long they last.", mc -> {
                    // Returns null when there is no player or no active effect.
                    if (mc.field_1724 == null
                            || mc.field_1724.method_6026().isEmpty()) return null;
                    StringBuilder sb = new StringBuilder();
                    for (class_1293 e : mc.field_1724.method_6026()) {
                        // A newline is added before every effect except the first, giving one
                        // effect per line.
                        if (sb.length() > 0) sb.append('\n');
                        sb.append(e.method_5579().comp_349().method_5560().getString());
                        // Amplifier 0 shows no number and amplifier 1 shows " 2", so the shown
                        // level is amplifier plus one.
                        if (e.method_5578() > 0) sb.append(' ').append(e.method_5578() + 1);
                        // When method_48559 is true the text is "**" instead of the time() result.
                        sb.append(' ').append(e.method_48559()
                                ? "**" : time(e.method_5584()));
                    }
                    return sb.toString();
                });
    }

    // ============================================================ //
    //  Registers every module, then applies the saved order.       //
    // ============================================================ //
    public static void registerAll() {
        // A fresh mods.json has no entry for anything, which would read
        // as "everything off". The first start gets a starting set.
        boolean first = Cfg.get().mods.isEmpty();
        // -------------------------------------------------- HUD
        ALL.add(text("fps", "FPS", "Frames per second.",
                mc -> "FPS: " + mc.method_47599()));
        // The two values come from Hud in left, right order.
        ALL.add(text("cps", "CPS", "Clicks per second (left | right).",
                mc -> "CPS: " + Hud.left() + " | " + Hud.right()));
        ALL.add(Ported.keystrokes());
        ALL.add(text("coords", "Coordinates", "Your X, Y and Z position.",
                mc -> mc.field_1724 == null ? "XYZ: -"
                        : "XYZ: " + (int) Math.floor(mc.field_1724.method_23317())
                        + " / " + (int) Math.floor(mc.field_1724.method_23318())
                        + " / " + (int) Math.floor(mc.field_1724.method_23321())));
        ALL.add(text("direction", "Direction", "Which way you are facing.",
                mc -> {
                    if (mc.field_1724 == null) return "Facing: -";
                    // The double modulo maps any yaw, even a negative one, into 0 to 360. Then
                    // yaw/45 is rounded into one of eight sectors. Yaw -90 becomes 270, 270/45 is
                    // 6, so the text is "E". Yaw 350 rounds to 8, which floorMod wraps to 0, so
                    // the text is "S".
                    double yaw = ((mc.field_1724.method_36454() % 360) + 360) % 360;
                    return "Facing: " + COMPASS[Math.floorMod(
                            (int) Math.round(yaw / 45), 8)];
                }));
        ALL.add(text("nether_coords", "Nether Coordinates",
                "Where you are in the other dimension (Overworld / 8, Nether x 8).", mc -> {
                    if (mc.field_1724 == null || mc.field_1687 == null) return "Nether: -";
                    // Only the dimension equal to field_25180 uses factor 8. Every other dimension
                    // is scaled by 0.125, so overworld x 800 shows Nether: 100.
                    boolean nether = mc.field_1687.method_27983()
                            == class_1937.field_25180;
                    double f = nether ? 8 : 0.125;
                    return (nether ? "Overworld: " : "Nether: ")
                            + (int) Math.floor(mc.field_1724.method_23317() * f) + " / "
                            + (int) Math.floor(mc.field_1724.method_23321() * f);
                }));
        ALL.add(text("chunk", "Chunk", "The chunk you are in, and where you stand inside it.", mc -> {
                    if (mc.field_1724 == null) return "Chunk: -";
                    // Flooring before the shift keeps negative positions in the right chunk. For x
                    // = -1 the chunk is -1 and the offset is 15. For x = 37 the chunk is 2 and the
                    // offset is 5.
                    int x = (int) Math.floor(mc.field_1724.method_23317());
                    int z = (int) Math.floor(mc.field_1724.method_23321());
                    return "Chunk: " + (x >> 4) + ", " + (z >> 4)
                            + "  (" + (x & 15) + ", " + (z & 15) + ")";
                }));
        ALL.add(text("rotation", "Yaw / Pitch", "Where you are looking, in degrees.", mc -> {
                    if (mc.field_1724 == null) return "Yaw/Pitch: -";
                    // Wraps yaw into -180 to 180. For 270, (450 % 360 + 360) % 360 is 90, and 90 -
                    // 180 gives -90. For -190 the result is 170.
                    float yaw = ((mc.field_1724.method_36454() + 180) % 360 + 360) % 360 - 180;
                    return String.format("Yaw/Pitch: %.1f / %.1f", yaw, mc.field_1724.method_36455());
                }));
        ALL.add(text("light", "Light Level", "Light where you stand (mobs spawn in the dark).",
                mc -> mc.field_1724 == null || mc.field_1687 == null ? "Light: -"
                        : "Light: " + mc.field_1687.method_22339(mc.field_1724.method_24515())));
        ALL.add(text("looking", "Looking At", "The block or mob under your crosshair.", mc -> {
                    class_239 hit = mc.field_1765;
                    // An entity hit is checked first. A block hit shows a name only when its type
                    // is field_1332. Anything else shows "-".
                    if (hit == null || mc.field_1687 == null) return "Looking at: -";
                    if (hit instanceof class_3966 e)
                        return "Looking at: " + e.method_17782().method_5476().getString();
                    if (hit instanceof class_3965 b
                            && hit.method_17783() == class_239.class_240.field_1332)
                        return "Looking at: " + mc.field_1687.method_8320(b.method_17777())
                                .method_26204().method_9518().getString();
                    return "Looking at: -";
                }));
        ALL.add(text("ping", "Ping", "Your latency to the server.", mc -> {
                    if (mc.field_1724 == null || mc.method_1562() == null) return "Ping: -";
                    // Looks up the entry keyed by method_5667. If none is found, the text is
                    // "Ping: -" rather than a number.
                    class_640 info = mc.method_1562().method_2871(mc.field_1724.method_5667());
                    return info == null ? "Ping: -" : "Ping: " + info.method_2959() + " ms";
                }));
        ALL.add(text("server", "Server Address", "The address of the server you are on.", mc -> {
                    class_642 sd = mc.method_1558();
                    // With no player the text is "Server: -". With a player but no method_1558
                    // result it is "Singleplayer".
                    return mc.field_1724 == null ? "Server: -"
                            : sd == null ? "Singleplayer" : "Server: " + sd.field_3761;
                }));
        ALL.add(text("players", "Players Online", "How many players are in the tab list.",
                mc -> mc.method_1562() == null ? "Players: 0"
                        : "Players: " + mc.method_1562().method_2880().size()));
        ALL.add(text("nearby", "Nearby Players",
                "How many other players are loaded around you.", mc -> {
                    if (mc.field_1687 == null || mc.field_1724 == null) return "Nearby: -";
                    // Subtracts one so the local player is not counted, and clamps the result at
                    // 0.
                    return "Nearby: " + Math.max(0,
                            mc.field_1687.method_18456().size() - 1);
                }));
        // Shows the smoothed value from sampleMotion. It stays 0.0 until sampling has run.
        ALL.add(text("speed", "Speed", "How fast you move, in blocks per second.",
                mc -> String.format("Speed: %.1f b/s", speed)));
        ALL.add(text("vspeed", "Vertical Speed",
                "How fast you go up or down, in blocks per second.",
                mc -> mc.field_1724 == null ? "Y speed: -"
                        : String.format("Y speed: %.1f b/s", vspeed)));
        // distance is a static that only sampleMotion changes, and nothing in this class resets
        // it.
        ALL.add(text("distance", "Distance Traveled",
                "How far you walked this session.",
                mc -> String.format("Walked: %.0f blocks", distance)));
        ALL.add(text("game_time", "Game Time",
                "The time of day inside Minecraft (06:00 is sunrise).", mc -> {
                    if (mc.field_1687 == null) return "Time: -";
                    // 1000 ticks make one hour and tick 0 shows as 06:00. d = 18000 gives (18 + 6)
                    // % 24 = 00:00. d = 500 gives 06:30.
                    long d = Newer.realTime(mc.field_1687) % 24000;
                    return String.format("Time: %02d:%02d",
                            (d / 1000 + 6) % 24, d % 1000 * 60 / 1000);
                }));
        ALL.add(text("day_counter", "Day Counter",
                "How many Minecraft days the world has lasted.", mc -> {
                    if (mc.field_1687 == null) return "Day: -";
                    // Ticks 0 to 23999 show Day 1, and 24000 starts Day 2.
                    return "Day " + (Newer.realTime(mc.field_1687) / 24000 + 1);
                }));
        ALL.add(Extras.waypoints());
        ALL.add(Extras.deaths());
        ALL.add(text("sprint_state", "Movement State",
                "Shows whether you are sprinting, sneaking or walking.", mc -> {
                    if (mc.field_1724 == null) return "";
                    // Sprinting is checked before sneaking, so when both are true the text is
                    // "Sprinting".
                    return mc.field_1724.method_5624() ? "Sprinting"
                            : mc.field_1724.method_5715() ? "Sneaking" : "Walking";
                }));
        ALL.add(armor());
        ALL.add(potions());
        ALL.add(text("health", "Health", "Your hearts as a number.", mc -> {
                    if (mc.field_1724 == null) return "HP: -";
                    float abs = mc.field_1724.method_6067();
                    // The bracketed part is added only when method_6067 is above zero.
                    return String.format("HP: %.1f", mc.field_1724.method_6032())
                            + (abs > 0 ? String.format(" (+%.0f)", abs) : "");
                }));
        ALL.add(text("hunger", "Hunger", "Food level and saturation.",
                mc -> mc.field_1724 == null ? "Food: -"
                        : String.format("Food: %d (sat %.1f)",
                        mc.field_1724.method_7344().method_7586(),
                        mc.field_1724.method_7344().method_7589())));
        ALL.add(text("xp_level", "XP Level", "Your experience level.",
                mc -> mc.field_1724 == null ? "XP: -" : "XP level: " + mc.field_1724.field_7520));
        ALL.add(text("air", "Air Supply", "How much air you have left underwater.",
                mc -> mc.field_1724 == null ? "Air: -" : "Air: "
                        + Math.max(0, mc.field_1724.method_5669() * 100
                        / Math.max(1, mc.field_1724.method_5748())) + "%"));
        ALL.add(text("held", "Held Item", "Name and durability of your held item.", mc -> {
                    if (mc.field_1724 == null) return "-";
                    var st = mc.field_1724.method_6047();
                    if (st.method_7960()) return "Hand";
                    String n = st.method_7964().getString();
                    // Damageable items add remaining/max durability, and other items show only
                    // their name.
                    return st.method_7963()
                            ? n + " " + (st.method_7936() - st.method_7919())
                            + "/" + st.method_7936() : n;
                }));
        ALL.add(text("item_count", "Item Counter", "How many of your held item you carry.", mc -> {
                    if (mc.field_1724 == null) return "Items: -";
                    class_1799 held = mc.field_1724.method_6047();
                    if (held.method_7960()) return "Items: 0";
                    int n = 0;
                    // Sums the counts of every inventory slot that method_31577 matches against
                    // the held stack, so the held slot itself is counted too.
                    for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
                        var st = mc.field_1724.method_31548().method_5438(i);
                        if (class_1799.method_31577(st, held))
                            n += st.method_7947();
                    }
                    return "Items: " + n;
                }));
        ALL.add(text("clock", "Clock", "The time on your computer.",
                mc -> LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))));
        ALL.add(text("date", "Date", "Today's date.",
                mc -> LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        ALL.add(text("session", "Session Timer", "How long you have been playing.", mc -> {
                    // SESSION_START is taken when this class is initialised. 3725 seconds shows as
                    // 1:02:05.
                    long s = (System.currentTimeMillis() - SESSION_START) / 1000;
                    return String.format("Session: %d:%02d:%02d",
                            s / 3600, s / 60 % 60, s % 60);
                }));
        ALL.add(text("memory", "Memory", "How much RAM the game is using.", mc -> {
                    Runtime r = Runtime.getRuntime();
                    // Subtraction binds tighter than the shift, so used bytes are converted as a
                    // whole. Shifting by 20 divides by 1048576, giving mebibytes.
                    return "RAM: " + (r.totalMemory() - r.freeMemory() >> 20)
                            + " / " + (r.maxMemory() >> 20) + " MB";
                }));

        // -------------------------------------------------- Utility
        ALL.add(new Zoom());
        ALL.add(new FreeLook());
        ALL.add(new Mod("toggle_sprint", "Toggle Sprint",
                "Sprint without holding the key: just move forward.",
                Mod.Cat.UTILITY, false) {
            // Records that this module pressed field_1867. It then releases the key only once, and
            // only if it pressed it.
            private boolean forcing;
            @Override public void tick(class_310 mc) {
                if (mc.field_1724 == null) return;
                // The key is held down only while enabled, field_1894 is pressed and both player
                // checks are false. Any other state releases it on the next tick.
                if (enabled() && mc.field_1690.field_1894.method_1434()
                        && !mc.field_1724.method_5715()
                        && !mc.field_1724.method_6115()) {
                    mc.field_1690.field_1867.method_23481(true);
                    forcing = true;
                } else if (forcing) {
                    mc.field_1690.field_1867.method_23481(false);
                    forcing = false;
                }
            }
        });
        ALL.add(new Mod("better_crashes", "BetterCrashes",
                "A crash shows a screen and returns you to the main menu instead of closing the game.",
                Mod.Cat.UTILITY, true) {
            { toggle("test", "Simulate a crash (turns itself off)", false); }
            // The test flag is cleared and saved before the request, so the simulated crash fires
            // once and the flag stays off after a restart.
            @Override public void tick(class_310 mc) {
                if (enabled() && flag("test")) {
                    setOpt("test", 0.0);
                    Cfg.save();
                    CrashGuard.requestTest();
                }
            }
        });
        ALL.add(new Mod("death_location", "Death Location",
                "Tells you in the chat where you died.", Mod.Cat.UTILITY, true) {
            // remembers the last living position and reports it once on death
            private boolean wasDead;
            private int x, y, z;
            @Override public void tick(class_310 mc) {
                // Without a player, wasDead is cleared, so a later join does not inherit a stale
                // dead state.
                if (mc.field_1724 == null) { wasDead = false; return; }
                boolean dead = mc.field_1724.method_29504();
                // The position updates only while alive, so the message reports the last living
                // position.
                if (!dead) { x = (int) Math.floor(mc.field_1724.method_23317());
                    y = (int) Math.floor(mc.field_1724.method_23318());
                    z = (int) Math.floor(mc.field_1724.method_23321()); }
                else if (!wasDead && enabled())
                    mc.field_1724.method_7353(class_2561
                            .method_43470("You died at " + x + ", " + y + ", " + z), false);
                // Updated whether or not the module is enabled, so the message goes out only on
                // the tick that moves from alive to dead.
                wasDead = dead;
            }
        });

        // -------------------------------------------------- Visual
        ALL.add(new OptMod<>("no_autojump", "Auto Jump Off",
                "Turns auto jump off.", Mod.Cat.UTILITY,
                o -> o.method_42423(), Boolean.FALSE));
        ALL.add(new OptMod<>("fullbright", "Fullbright",
                "Makes everything bright (some servers do not allow this).",
                Mod.Cat.VISUAL, o -> o.method_42473(), 15.0));
        ALL.add(new OptMod<>("no_bobbing", "No View Bobbing",
                "The camera does not sway while you walk.", Mod.Cat.VISUAL,
                o -> o.method_42448(), Boolean.FALSE));
        ALL.add(new OptMod<>("no_dyn_fov", "Dynamic FOV Off",
                "The field of view stays the same when you sprint or use speed.",
                Mod.Cat.VISUAL, o -> o.method_42454(), 0.0));
        ALL.add(new OptMod<>("no_hurt_tilt", "No Damage Shake",
                "The camera does not tilt when you take damage.", Mod.Cat.VISUAL,
                o -> o.method_48974(), 0.0));
        ALL.add(new OptMod<>("no_screen_fx", "Distortion Effects Off",
                "No nausea and portal wobble on the screen.", Mod.Cat.VISUAL,
                o -> o.method_42453(), 0.0));
        ALL.add(new OptMod<>("no_lightning", "No Lightning Flash",
                "Hides the bright flash of lightning.", Mod.Cat.VISUAL,
                o -> o.method_41784(), Boolean.TRUE));
        ALL.add(new Mod("low_health", "Low Health Warning",
                "A red glow around the screen when your health is low.", Mod.Cat.VISUAL, false) {
            { slider("threshold", "Warn at (hearts x2)", 2, 12, 6, 1); }
            @Override public void overlay(class_332 g, class_310 mc) {
                if (mc.field_1724 == null) return;
                float hp = mc.field_1724.method_6032();
                // Nothing is drawn at health 0 or below, or above the slider value.
                if (hp <= 0 || hp > opt("threshold")) return;
                // The sine varies pulse between 0.1 and 1.0 with a period of about 1.38 seconds.
                // The alpha a therefore ranges from 11 to 110.
                float pulse = 0.55f + 0.45f
                        * (float) Math.sin(System.currentTimeMillis() / 220.0);
                int w = mc.method_22683().method_4486();
                int h = mc.method_22683().method_4502();
                int a = (int) (110 * pulse);
                int c = (a << 24) | 0xFF0000;
                // Each band is 36 pixels tall. 0xFF0000 has zero alpha, so each band fades from
                // the tinted edge of the screen to transparent toward the middle.
                g.method_25296(0, 0, w, 36, c, 0xFF0000);
                g.method_25296(0, h - 36, w, h, 0xFF0000, c);
            }
        });
        ALL.add(new Mod("armor_warning", "Armor Warning",
                "Warns you when a piece of armor is about to break.", Mod.Cat.VISUAL, false) {
            { slider("percent", "Warn below (%)", 5, 50, 15, 5); }
            @Override public void overlay(class_332 g, class_310 mc) {
                if (mc.field_1724 == null) return;
                for (var s : new class_1304[] {
                        class_1304.field_6169,
                        class_1304.field_6174,
                        class_1304.field_6172,
                        class_1304.field_6166 }) {
                    var st = mc.field_1724.method_6118(s);
                    if (st.method_7960() || !st.method_7963()) continue;
                    // Integer percent remaining is compared with the slider value. 50 left of 363
                    // gives 13, which warns at the default 15.
                    if ((st.method_7936() - st.method_7919()) * 100
                            / Math.max(1, st.method_7936()) < opt("percent")) {
                        String t = "Armor is about to break!";
                        g.method_51433(mc.field_1772, t,
                                (mc.method_22683().method_4486() - mc.field_1772.method_1727(t)) / 2,
                                mc.method_22683().method_4502() / 2 - 40,
                                0xFFFF5555, true);
                        // Returning after the first worn piece below the threshold draws the
                        // warning text only once, however many pieces qualify.
                        return;
                    }
                }
            }
        });
        // -------------------------------------------------- Performance
        ALL.add(new Mod("unfocused_fps", "Background FPS Limit",
                "Lowers the frame rate while the game is in the background.",
                Mod.Cat.PERFORMANCE, true) {
            { slider("limit", "FPS in the background", 5, 60, 15, 5); }
            // null means no value has been captured. Using a boxed Integer lets null stand apart
            // from any frame limit.
            private Integer saved;
            @Override public void tick(class_310 mc) {
                if (mc.field_1690 == null) return;
                // Background mode needs both enabled and method_1569 false. Regaining focus or
                // disabling the module restores the captured limit once.
                boolean bg = enabled() && !mc.method_1569();
                if (bg) {
                    int want = (int) opt("limit");
                    // Captured before the first write, so the value restored later is the limit
                    // that was in place before this module lowered it.
                    if (saved == null) saved = mc.field_1690.method_42524().method_41753();
                    if (mc.field_1690.method_42524().method_41753() != want)
                        mc.field_1690.method_42524().method_41748(want);
                } else if (saved != null) {
                    mc.field_1690.method_42524().method_41748(saved);
                    saved = null;
                }
            }
        });
        ALL.add(Extras.safeFonts());
        ALL.add(Extras.betterPacks());
        ALL.add(Extras.lowMemory());
        ALL.add(Extras.muteBackground());
        ALL.add(new OptMod<>("no_narrator", "Narrator Off",
                "Turns the narrator off, so Ctrl+B cannot start it by accident.",
                Mod.Cat.UTILITY, o -> o.method_42476(), class_4065.field_18176));
        ALL.add(new OptMod<>("no_realms_notif", "Realms Notifications Off",
                "No Realms pop-ups and invites on the title screen.", Mod.Cat.UTILITY,
                o -> o.method_42440(), Boolean.FALSE));
        ALL.add(Extras.weather());
        ALL.add(Extras.windowTitle());
        ALL.add(new OptMod<>("low_render", "Low Render Distance",
                "Sets the render distance to 8 chunks for more FPS.", Mod.Cat.PERFORMANCE,
                o -> o.method_42503(), 8));
        ALL.add(new OptMod<>("low_sim", "Low Simulation Distance",
                "Sets the simulation distance to 5 chunks, so less is calculated around you.",
                Mod.Cat.PERFORMANCE, o -> o.method_42510(), 5));
        ALL.add(new OptMod<>("no_vsync", "VSync Off",
                "Turns VSync off (can give more FPS, may tear).",
                Mod.Cat.PERFORMANCE, o -> o.method_42433(), Boolean.FALSE));
        ALL.add(new OptMod<>("no_ao", "Smooth Lighting Off",
                "Flat lighting on blocks, faster on weak computers.",
                Mod.Cat.PERFORMANCE, o -> o.method_41792(), Boolean.FALSE));
        ALL.add(new OptMod<>("no_blend", "Biome Blend Off",
                "No color blending between biomes, a little faster.",
                Mod.Cat.PERFORMANCE, o -> o.method_41805(), 0));
        ALL.add(new OptMod<>("no_menu_blur", "Menu Blur Off",
                "No blur behind menus.", Mod.Cat.PERFORMANCE,
                o -> o.method_57702(), 0));
        ALL.add(new OptMod<>("shadows", "Entity Shadows Off",
                "Removes the dark circles under mobs.",
                Mod.Cat.PERFORMANCE, o -> o.method_42435(), Boolean.FALSE));

        // -------------------------------------------------- new
        Ported.register(ALL);
        Newer.register(ALL);
        // saved order, if any; anything new goes to the end
        List<String> saved = Cfg.get().order;
        // Ids missing from the saved order get rank 100000 and go to the end. List.sort is stable,
        // so those modules keep their registration order among themselves.
        if (!saved.isEmpty()) {
            List<Mod> sorted = new ArrayList<>(ALL);
            sorted.sort(Comparator.comparingInt(m -> {
                int i = saved.indexOf(m.id);
                return i < 0 ? 100000 : i;
            }));
            // Clearing and refilling keeps the same list object, so other holders of ALL see the
            // new order.
            ALL.clear();
            ALL.addAll(sorted);
        }
        if (first) {
            // Only these four ids are enabled, plus any module that has defaultOn and is not a HUD
            // module. Everything else is written as off. Saving makes mods non-empty for the next
            // start.
            Set<String> on = Set.of("fps", "cps", "keystrokes", "coords");
            for (Mod m : ALL)
                Cfg.get().state(m.id).enabled = on.contains(m.id)
                        || (m.defaultOn && !m.isHud());
            Cfg.save();
        }
        ready = true;
    }

    /** Swaps the module with the nearest one in view in the given
     *  direction and saves the order. */
    public static void move(Mod m, int dir,
                            Predicate<Mod> inView) {
        // Steps outward by dir, usually 1 or -1, skipping modules the filter hides, and swaps with
        // the first visible one. At either end no swap happens and nothing is saved.
        int i = ALL.indexOf(m);
        for (int j = i + dir; j >= 0 && j < ALL.size(); j += dir) {
            if (inView.test(ALL.get(j))) {
                ALL.set(i, ALL.get(j));
                ALL.set(j, m);
                // The whole current order is written to Cfg, not just the two swapped ids.
                List<String> ids = Cfg.get().order;
                ids.clear();
                for (Mod x : ALL) ids.add(x.id);
                Cfg.save();
                return;
            }
        }
    }

    private static final long SESSION_START = System.currentTimeMillis();
    private static final String[] COMPASS = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};
    /**
     * Shared motion state. px and pz hold the previously sampled position and start at 0.
     */
    private static double px, pz, speed, vspeed, distance;

    /** One sampler, so every speed module reads the same number. */
    public static void sampleMotion(class_310 mc) {
        if (mc.field_1724 == null) return;
        double x = mc.field_1724.method_23317(), z = mc.field_1724.method_23321();
        // Only horizontal movement counts. The position is stored below even when a jump is
        // skipped, so the next sample measures from the new spot.
        double d = Math.hypot(x - px, z - pz);
        if (d < 20) {                              // ignore teleports
            distance += d;
            // Exponential smoothing with weight 0.3. d * 20 treats each call as a twentieth of a
            // second, so a steady 0.28 blocks per call approaches 5.6 b/s. A skipped jump leaves
            // speed as it was.
            speed = speed * 0.7 + (d * 20) * 0.3;  // blocks per second
        }
        // Not smoothed: it is the current Y velocity times 20.
        vspeed = mc.field_1724.method_18798().field_1351 * 20;
        px = x; pz = z;
    }

    // =============================================================== //
    //  The module pack: view order + presets                           //
    // =============================================================== //
    /** The modules shown on the new-modules page, in their default order. */
    public static final List<String> NEW_ORDER = List.of(
        "guis", "cosmetics", "minimap", "time_changer", "hitboxes",
        "chunk_borders",
        "safe_fonts", "better_packs", "low_memory", "mute_background",
        "no_narrator", "no_realms_notif", "window_title",
        "weather", "day_counter", "game_time", "deaths", "waypoints",
        "no_autojump", "no_lightning", "no_hurt_tilt", "no_dyn_fov",
        "no_screen_fx", "no_menu_blur", "no_ao", "no_blend",
        "no_vsync", "low_sim", "low_render",
        "vspeed", "air", "xp_level", "nether_coords", "nearby", "date",
        "rotation", "chunk", "server", "freelook", "unfocused_fps",
        "death_location", "better_crashes");

    /**
     * Copied into a set for quick membership tests in newOrder.
     */
    public static final Set<String> NEW_IDS = Set.copyOf(NEW_ORDER);

    /** The new-modules page order: ids missing from the saved order first,
     *  then the saved order, keeping only new-page ids. */
    public static List<String> newOrder() {
        // Example: with NEW_ORDER [a, b, c] and saved [c, x, a], b is missing and comes first,
        // then c and a follow; x is dropped, so the result is [b, c, a].
        List<String> saved = Cfg.get().newOrder;
        List<String> out = new ArrayList<>();
        for (String id : NEW_ORDER)
            if (!saved.contains(id)) out.add(id);
        for (String id : saved)
            if (NEW_IDS.contains(id) && !out.contains(id)) out.add(id);
        return out;
    }

    /** Moving on the new page: swap with the nearest row in view and
     *  save the new order. */
    public static void moveNew(Mod m, int dir,
                               Predicate<Mod> inView) {
        // Works on a freshly computed list. After the first successful move, every new-page id is
        // stored in Cfg's newOrder.
        List<String> order = newOrder();
        int i = order.indexOf(m.id);
        for (int j = i + dir; j >= 0 && j < order.size(); j += dir) {
            Mod other = get(order.get(j));
            // Ids that get cannot resolve are skipped like hidden rows.
            if (other != null && inView.test(other)) {
                order.set(i, order.get(j));
                order.set(j, m.id);
                Cfg.get().newOrder = new ArrayList<>(order);
                Cfg.save();
                return;
            }
        }
    }

    /**
     * Map.of and Set.of are immutable. An id with no registered module simply matches nothing in
     * applyPreset.
     */
    public static final Map<String, Set<String>> PRESETS = Map.of(
        "PvP", Set.of("fps","cps","keystrokes","armor","potions","combo",
                "reach","ping","toggle_sprint","zoom","freelook"),
        "Survival", Set.of("coords","direction","biome","light",
                "armor","clock","health","hunger","held","looking","zoom",
                "waypoints","deaths","death_location","game_time","day_counter"),
        "Explorer", Set.of("coords","direction","nether_coords","chunk",
                "rotation","biome","light","waypoints","game_time",
                "day_counter","death_location","zoom","freelook","clock"),
        "Hypixel", Set.of("fps","cps","keystrokes","armor","potions",
                "ping","target","counters","hit_sound","chat_clean",
                "chat_alerts",
                "hy_lobby","hy_mention","low_health","toggle_sprint","zoom"),
        "SkyBlock", Set.of("fps","ping","armor","potions","hy_skyblock",
                "sb_bars","sb_time","sb_slayer","sb_dungeon","sb_secrets",
                "sb_mining","hy_gear","sb_drops","hy_mention"),
        "Performance", Set.of("fps","memory","low_render","low_sim",
                "no_vsync","no_bobbing","no_ao","no_blend","no_menu_blur",
                "unfocused_fps","shadows"),
        "Minimal", Set.of("fps"));

    public static void applyPreset(Set<String> ids) {
        // Every module not in the set is disabled, so a preset replaces the current selection
        // rather than adding to it.
        for (Mod m : ALL) m.setEnabled(ids.contains(m.id));
    }
}
