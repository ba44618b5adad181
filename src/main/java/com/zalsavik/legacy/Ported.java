/*
 * Turns live game state, received chat, the scoreboard sidebar and the action bar into the
 * client's Mod entries, and holds the static hooks those entries rely on. register fills the mod
 * list with HUD readouts built through text, multi and sbFilter, whose lambdas run each time a
 * panel asks for its text, while onSystem and tooltip use Mods.get to check which features are on.
 * State passes between them through static fields: onSystem arms the Auto GG and GL countdowns and
 * stores the action bar, which tick overrides and SkyBlock panels later read, and combo and
 * reconnectTick keep counters between calls. Hypixel features check connected, and the global
 * "safe" option stops sidebar and action-bar reading.
 */
package com.zalsavik.legacy;

import java.awt.Color;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_3966;
import net.minecraft.class_412;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_8646;
import net.minecraft.class_9011;

import org.lwjgl.glfw.GLFW;

/**
 * A static holder: the private constructor prevents instances, and all state lives in static
 * fields shared by every hook and mod below.
 */
public final class Ported {

    private Ported() {}

    /** An informational multi-line row over {@link Mod}'s own panel drawing. */
    private static Mod multi(String id, String name, String desc, Mod.Cat cat, Function<class_310, List<String>> fn) {
        // Joins the list with newlines into one HUD string, shows "-" for null or empty lists and
        // "?" when fn throws, so one failing panel shows a marker instead of passing the exception
        // on.
        return new Mod(id, name, desc, cat, false).hud(mc -> {
            try {
                List<String> l = fn.apply(mc);
                return l == null || l.isEmpty() ? "-" : String.join("\n", l);
            } catch (Exception e) {
                return "?";
            }
        });
    }

    private static Mod text(String id, String name, String desc, Mod.Cat cat, Function<class_310, String> fn) {
        // Single-line counterpart of multi: fn's string goes to hud as is, without the empty-list
        // or exception handling multi adds.
        return new Mod(id, name, desc, cat, false).hud(fn);
    }

    private static boolean safe() {
        // The global option is a number read as on at 0.5 or above; when on, sidebar returns null
        // and onSystem stops storing the action bar, which blanks every sidebar and action-bar
        // panel.
        return Cfg.get().global("safe", 0.0) >= .5;
    }

    // ---- Combo --------------------------------------------------------------

    private static int combo;
    /**
     * Distance of the last counted hit, read by the reach panel and lastReach(); it keeps its
     * value after combo resets.
     */
    private static double lastReach;
    /**
     * Time in milliseconds of the last counted hit, used for the three-second combo expiry.
     */
    private static long lastHit;
    /**
     * Attack-key state from the previous call, so a press held across many calls counts once.
     */
    private static boolean prevAttack;
    /**
     * Previous field_6235 value, so only the start of a hurt spell resets the combo.
     */
    private static int prevHurt;

    public static double lastReach() {
        return lastReach;
    }

    /** Counts hits for the combo counter and the reach display. */
    public static void combo(class_310 mc) {
        // Without a player or options the call does nothing and the combo is left as it was.
        if (mc == null || mc.field_1724 == null || mc.field_1690 == null) return;
        boolean down = mc.field_1690.field_1886.method_1434();
        long now = System.currentTimeMillis();
        // Counts on the rising edge of the attack key only while the crosshair result is an entity
        // hit (type field_1331 and a class_3966); misses and block hits add nothing.
        if (down && !prevAttack && mc.field_1765 != null
                && mc.field_1765.method_17783() == class_239.class_240.field_1331
                && mc.field_1765 instanceof class_3966) {
            combo++;
            lastHit = now;
            // Measured from the hit location (method_17784) to the player's method_33571 point, so
            // it reflects where the crosshair ray touched the entity.
            lastReach = mc.field_1765.method_17784()
                    .method_1022(mc.field_1724.method_33571());
        }
        prevAttack = down;
        // Taking a hit breaks the combo.
        int hurt = mc.field_1724.field_6235;
        // Resets on the change from zero to a positive value, so one hurt spell spanning many
        // calls resets only once and hits during it count again from zero.
        if (hurt > 0 && prevHurt == 0) combo = 0;
        prevHurt = hurt;
        // Expires after three seconds without a hit: lastHit at 10000 and a call at 13001 clears
        // it; the combo > 0 guard keeps the initial lastHit of 0 from mattering.
        if (combo > 0 && now - lastHit > 3000) combo = 0;
    }

    // ---- Hypixel reading: chat, action bar, sidebar --------------------------

    private static String actionBar = "";
    /**
     * Time of the last stored action bar; SkyBlock bar and secrets panels treat text older than
     * 6000 ms as stale.
     */
    private static long actionBarAt;

    static boolean connected(class_310 mc) {
        // Case-insensitive substring test on the address field_3761, so any address containing
        // "hypixel.net" counts and null server data (singleplayer) never does.
        class_642 sd = mc.method_1558();
        return sd != null && sd.field_3761 != null
                && sd.field_3761.toLowerCase().contains("hypixel.net");
    }

    static void beep(class_310 mc, float pitch) {
        // Any failure in playing the sound is swallowed, so chat handling and frame hooks never
        // fail because of it; callers pick the pitch (1.9 for messages, 1.2 invites, 1.6 mentions,
        // 2.0 drops).
        try {
            mc.method_1483().method_4873(class_1109.method_47978(
                    class_3417.field_14622, pitch));
        } catch (Throwable ignored) {}
    }

    /** Chat lines that mark the end of a game, for Auto GG. */
    private static final String[] GG = {"1st Killer -", "1st Place -", "Winner:", "Winners:",
            "Winning Team -", "1st Winner -", "Top Survivors", "Top Seeker:", "Top Hider:",
            "Game Over"};
    /**
     * Substrings searched anywhere in a message; the first one found triggers the drop alert.
     */
    private static final String[] DROPS = {"RARE DROP!", "VERY RARE DROP!", "CRAZY RARE DROP!",
            "INSANE DROP!", "PET DROP!"};

    /**
     * Matches a whole trimmed line such as "Guild > Steve joined.".
     */
    private static final Pattern GUILD = Pattern.compile("^Guild > .* (joined|left)\\.$");
    private static final Pattern FRIEND = Pattern.compile("^Friend > .* (joined|left)\\.$");
    /**
     * Matches lines such as "Steve has joined (3/16)!" or "Steve has quit!".
     */
    private static final Pattern QUEUE = Pattern.compile("^.* has (joined \\(\\d+/\\d+\\)!|quit!)$");

    /**
     * Countdowns in calls of the Auto GG and Auto GL tick overrides; zero means idle.
     */
    private static int ggCountdown, glCountdown;
    /**
     * Send times behind the 60-second GG and 30-second GL cooldowns.
     */
    private static long ggSent, glSent;
    /**
     * Set by redeliver so a message it sends passes through onSystem untouched.
     */
    private static boolean busy;

    private static boolean on(String id) {
        // False for an unknown id as well as for a disabled mod.
        Mod m = Mods.get(id);
        return m != null && m.enabled();
    }

    /**
     * Returns the message unchanged, a rebuilt text, or null to hide it; steps run in a fixed
     * order (lobby hiding, cleaner, GG/GL arming, alerts, mention, drops, timestamp), so a hidden
     * line never arms a countdown or beeps.
     */
    public static class_2561 onSystem(class_2561 message, boolean overlay) {
        // A redelivered message skips every step, so it cannot get a second timestamp or sound.
        if (busy) return message;
        try {
            class_310 mc = class_310.method_1551();
            // Overlay messages are only recorded into actionBar for the SkyBlock panels and always
            // pass through unchanged.
            if (overlay) {
                if (!safe()) {
                    actionBar = plain(message.getString());
                    actionBarAt = System.currentTimeMillis();
                }
                return message;
            }
            String text = message.getString();
            boolean hy = connected(mc);

            // Needs "the lobby!" plus one of the listed verbs, so other lobby lines still show.
            if (hy && on("hy_lobby") && text.contains("the lobby!")
                    && (text.contains("joined") || text.contains("slid") || text.contains("spooked")
                    || text.contains("landed") || text.contains("warped")))
                return null;

            Mod cc = Mods.get("chat_clean");
            // Each cleaner rule has its own flag; the text is trimmed first so leading spaces do
            // not defeat the anchored patterns.
            if (hy && cc != null && cc.enabled()) {
                String t = text.trim();
                if (cc.flag("guild") && GUILD.matcher(t).find()) return null;
                if (cc.flag("friend") && FRIEND.matcher(t).find()) return null;
                if (cc.flag("queue") && QUEUE.matcher(t).find()) return null;
                if (cc.flag("mystery") && (t.contains("Mystery Box") || t.contains("Mystery Dust")))
                    return null;
            }

            // Auto GG / Auto GL — arm a countdown; the message is sent later from the mod's tick.
            long now = System.currentTimeMillis();
            // Arms only when idle and 60 s after the last gg: "Winner: Red" sets 24, and the tick
            // sends after 24 calls; more game-end lines during the countdown change nothing.
            if (hy && on("hy_autogg") && ggCountdown <= 0 && now - ggSent > 60_000)
                for (String t : GG) if (text.contains(t)) { ggCountdown = 24; break; }
            // Needs the exact start phrase and 30 s since the last gl; the countdown is 8 calls.
            if (hy && on("hy_autogl") && glCountdown <= 0 && now - glSent > 30_000
                    && text.contains("The game starts in 1 second"))
                glCountdown = 8;

            // Chat Alerts and Mention — sounds.
            Mod ca = Mods.get("chat_alerts");
            if (hy && ca != null && ca.enabled()) {
                String t = text.trim();
                // The private-message test comes first and the invite test is an else, so a line
                // matching both beeps once.
                if (ca.flag("pm") && t.startsWith("From ") && t.contains(":")) beep(mc, 1.9f);
                else if (ca.flag("party") && t.contains("has invited you to join their party"))
                    beep(mc, 1.2f);
            }
            class_2561 out = message;
            Mod mention = Mods.get("hy_mention");
            // Unlike the other steps, mention needs no Hypixel connection.
            if (mention != null && mention.enabled() && mc.field_1724 != null) {
                String name = mc.field_1724.method_5477().getString();
                // An empty name is skipped, since every string would contain it.
                if (!name.isEmpty() && text.contains(name)) {
                    // Yourself speaking does not count.
                    if (!Pattern.compile("^(?:\\[[^\\]]+\\]\\s*)*" + Pattern.quote(name) + ":")
                            .matcher(plain(text)).find()) {
                        beep(mc, 1.6f);
                        // Rebuilt from the plain string with field_1065 and field_1067, so the
                        // message's earlier styling is replaced.
                        out = class_2561.method_43470(text).method_27695(
                                class_124.field_1065, class_124.field_1067);
                    }
                }
            }
            // SkyBlock rare drops — coloured and announced.
            if (hy && on("sb_drops")) {
                // Built from text rather than out, so a drop highlight replaces a mention
                // highlight when both match.
                for (String k : DROPS) if (text.contains(k)) {
                    beep(mc, 2.0f);
                    out = class_2561.method_43470(text).method_27695(class_124.field_1076, class_124.field_1067);
                    break;
                }
            }
            // Timestamps go on last.
            if (on("chat_time")) {
                // Wraps out, keeping any highlight: at 14:05 the line gets a "[14:05] " prefix
                // styled field_1080; this step runs on any server.
                String stamp = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
                out = class_2561.method_43473()
                        .method_10852(class_2561.method_43470("[" + stamp + "] ").method_27692(class_124.field_1080))
                        .method_10852(out);
            }
            return out;
        } catch (Throwable ignored) {
            // Any throwable returns the original message, so a failing feature never hides or
            // changes a line.
            return message;
        }
    }

    /** Re-deliver a rebuilt message without filtering it the second time. */
    public static void redeliver(Runnable send) {
        // busy is cleared in finally, so an exception in send cannot leave filtering off.
        busy = true;
        try {
            send.run();
        } finally {
            busy = false;
        }
    }

    // ---- Tooltips -------------------------------------------------------------

    private static final Pattern STAT =
            Pattern.compile("^([A-Za-z ]+?):\\s*\\+?(-?[\\d,]+(?:\\.\\d+)?)%?");
    /**
     * Multipliers keyed by the stat name STAT captures, after trim; names missing here add nothing
     * to the score.
     */
    private static final Map<String, Double> WEIGHT = new HashMap<>();
    static {
        String[] k = {"Damage", "Strength", "Crit Damage", "Crit Chance", "Health", "Defense",
                "True Defense", "Intelligence", "Speed", "Attack Speed", "Bonus Attack Speed",
                "Ferocity", "Magic Find", "Ability Damage", "Mining Speed", "Mining Fortune",
                "Farming Fortune", "Foraging Fortune", "Sea Creature Chance"};
        double[] v = {1, 1.5, 1, 2, .5, .8, 1.5, .5, 1, 2, 2, 2, 1, 1.2, .3, 1, 1, 1, 1};
        // k and v are parallel arrays, so position i pairs a name with its weight, e.g. "Strength"
        // with 1.5.
        for (int i = 0; i < k.length; i++) WEIGHT.put(k[i], v[i]);
    }

    /** Appends a weighted gear score as the last line of SkyBlock item tooltips. */
    public static void tooltip(List<class_2561> lines) {
        class_310 mc = class_310.method_1551();
        // Only runs when hy_gear is on and the server is Hypixel; other tooltips are left alone.
        if (on("hy_gear") && connected(mc)) {
            double score = 0;
            for (class_2561 c : new ArrayList<>(lines)) {
                // STAT anchors at the line start: "Strength: +150" captures "Strength" and "150";
                // "Crit Chance: +12%" captures 12, dropping the sign and percent.
                Matcher m = STAT.matcher(strip(c.getString()));
                if (!m.find()) continue;
                Double w = WEIGHT.get(m.group(1).trim());
                if (w == null) continue;
                // Commas are removed before parsing, so "1,200" counts as 1200; a capture made
                // only of commas fails to parse and is skipped. Damage 120 (×1) plus Strength 150
                // (×1.5) gives 345.
                try { score += Double.parseDouble(m.group(2).replace(",", "")) * w; }
                catch (NumberFormatException ignored) {}
            }
            // No matched stat, or a total at or below zero, adds no line.
            if (score <= 0) return;
            // Tiers step at 1000, 600, 300 and 100: 345 falls in B, 99 in D.
            String tier = score >= 1000 ? "S" : score >= 600 ? "A" : score >= 300 ? "B"
                    : score >= 100 ? "C" : "D";
            // The score is cast to int for display, so 345.6 shows as 345.
            lines.add(class_2561.method_43470("Gear Score: " + (int) score + " (" + tier + ")")
                    .method_27692(class_124.field_1065));
            return;
        }
    }

    // ---- Auto Reconnect --------------------------------------------------------

    private static class_642 lastServer;
    /**
     * Attempts since the player was last in a world; reset only there.
     */
    private static int attempts;
    /**
     * Time in milliseconds at which the next attempt fires.
     */
    private static long deadline;
    /**
     * armed means a countdown is running; armedFor means one has already started during this stay
     * on the class_419 screen.
     */
    private static boolean armed, armedFor;

    static void reconnectTick(class_310 mc, Mod m) {
        // While in a world, remember the server and reset all reconnect state, so a later
        // disconnect starts fresh.
        if (mc.field_1724 != null && mc.field_1687 != null) {
            class_642 s = mc.method_1558();
            if (s != null) lastServer = s;
            attempts = 0;
            armed = false;
            armedFor = false;
            return;
        }
        // Any other screen, including leaving class_419 with Esc or Back, drops the countdown;
        // that is the cancel the on-screen hint refers to.
        if (!(mc.field_1755 instanceof class_419)) {
            armed = false;
            armedFor = false;
            return;
        }
        // Stops after the tries limit: with tries 5, a sixth attempt only happens after the player
        // is back in a world.
        if (!m.enabled() || lastServer == null || attempts >= (int) m.opt("tries")) return;
        // Arms once per stay on the screen; delay 5 sets the deadline 5000 ms ahead.
        if (!armedFor) {
            armedFor = true;
            armed = true;
            deadline = System.currentTimeMillis() + (long) (m.opt("delay") * 1000);
        }
        // Fires once; armedFor stays true, so another attempt needs the screen to be left and
        // shown again.
        if (armed && System.currentTimeMillis() >= deadline) {
            armed = false;
            attempts++;
            // The connect step is found by its signature and called through reflection.
            try {
                connect(mc, lastServer);
            } catch (Throwable t) {
                Legacy.LOG.warn("Auto reconnect failed", t);
            }
        }
    }

    /**
     * Scans class_412 for a static declared method with at least five parameters whose first two
     * are class_437 and class_310, invokes the first match and returns; if none matches it returns
     * without connecting.
     */
    private static void connect(class_310 mc, class_642 server) throws Exception {
        for (Method method : class_412.class.getDeclaredMethods()) {
            Class<?>[] t = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) || t.length < 5
                    || t[0] != class_437.class || t[1] != class_310.class) continue;
            Object[] args = new Object[t.length];
            // Arguments are chosen by parameter type: a new class_442, mc, a class_639 parsed from
            // the server address, the server itself, false for booleans and null for anything
            // else.
            for (int i = 0; i < t.length; i++) {
                if (t[i] == class_437.class) args[i] = new class_442();
                else if (t[i] == class_310.class) args[i] = mc;
                else if (t[i] == class_639.class) args[i] = class_639.method_2950(server.field_3761);
                else if (t[i] == class_642.class) args[i] = server;
                else if (t[i] == boolean.class) args[i] = Boolean.FALSE;
                else args[i] = null;
            }
            // Lets the method be invoked even if it is not public.
            method.setAccessible(true);
            method.invoke(null, args);
            return;
        }
    }

    public static void drawReconnect(class_332 g, class_437 screen) {
        // Shows the notice only while a countdown is running and the mod is still on.
        if (!armed) return;
        Mod m = Mods.get("auto_reconnect");
        if (m == null || !m.enabled()) return;
        // Clamped at zero and rounded up by the +1: 4200 ms left shows "5s", 0 shows "1s"; the try
        // number is attempts+1 out of tries.
        long left = Math.max(0, deadline - System.currentTimeMillis());
        String t = "Reconnecting in " + (left / 1000 + 1) + "s (try " + (attempts + 1)
                + "/" + (int) m.opt("tries") + ") - press Esc or Back to cancel";
        // Centred horizontally at half the screen width, 10 pixels from the top.
        g.method_25300(class_310.method_1551().field_1772, t,
                screen.field_22789 / 2, 10, 0xFFFFD27A);
    }

    // ---- Custom Crosshair -------------------------------------------------------

    public static boolean crosshair(class_332 g) {
        Mod m = Mods.get("crosshair");
        // Returns false when off, so the caller keeps drawing the normal crosshair.
        if (m == null || !m.enabled()) return false;
        // Centre is half of method_51421 and method_51443.
        int cx = g.method_51421() / 2, cy = g.method_51443() / 2;
        int size = (int) m.opt("size");
        int t = (int) m.opt("thickness");
        int gap = (int) m.opt("gap");
        // "white" wins; otherwise the hue slider maps 0..360 to 0..1 (180 gives 0.5) at saturation
        // 0.9, with alpha forced fully opaque.
        int col = m.flag("white") ? 0xFFFFFFFF
                : (0xFF << 24) | Color.HSBtoRGB((float) (m.opt("hue") / 360), 0.9f, 1f);
        boolean outline = m.flag("outline");
        int shape = (int) m.opt("shape");
        if (shape == 1) {
            // A dot.
            int r = Math.max(1, t);
            // The outline is 1 pixel larger and drawn first, so the colour covers its middle.
            if (outline) g.method_25294(cx - r - 1, cy - r - 1, cx + r + 1, cy + r + 1, 0xCC000000);
            g.method_25294(cx - r, cy - r, cx + r, cy + r, col);
        } else if (shape == 2) {
            // A square loop.
            if (outline) box(g, cx - size - 1, cy - size - 1, cx + size + 1, cy + size + 1, t + 2, 0xCC000000);
            box(g, cx - size, cy - size, cx + size, cy + size, t, col);
        } else {
            // Cross: four arms around the gap.
            int half = t / 2;
            int[][] arms = {{cx - gap - size, cy - half, cx - gap, cy - half + t},
                    {cx + gap, cy - half, cx + gap + size, cy - half + t},
                    {cx - half, cy - gap - size, cx - half + t, cy - gap},
                    {cx - half, cy + gap, cx - half + t, cy + gap + size}};
            if (outline) for (int[] a : arms)
                g.method_25294(a[0] - 1, a[1] - 1, a[2] + 1, a[3] + 1, 0xCC000000);
            for (int[] a : arms) g.method_25294(a[0], a[1], a[2], a[3], col);
        }
        return true; // vanilla crosshair suppressed
    }

    private static void box(class_332 g, int x1, int y1, int x2, int y2, int t, int c) {
        // Four bands of thickness t along the inside edges; corners are filled twice.
        g.method_25294(x1, y1, x2, y1 + t, c);
        g.method_25294(x1, y2 - t, x2, y2, c);
        g.method_25294(x1, y1, x1 + t, y2, c);
        g.method_25294(x2 - t, y1, x2, y2, c);
    }

    // ---- Keystrokes ---------------------------------------------------------------

    /** Whether the key bound to {@code k} is physically held, read straight from GLFW. */
    static boolean keyDown(class_310 mc, class_304 k) {
        try {
            // Reads the physical key instead of the binding's pressed state, so it sees the real
            // key even while ToggleSneak holds the binding down; any failure reads as not held.
            class_3675.class_306 key = class_3675.method_15981(k.method_1428());
            long w = Compat.window(mc);
            // Keys of type class_307.field_1672 are queried with glfwGetMouseButton, all others
            // with glfwGetKey, on the window handle from Compat.window.
            if (key.method_1442() == class_3675.class_307.field_1672)
                return GLFW.glfwGetMouseButton(w, key.method_1444()) == GLFW.GLFW_PRESS;
            return GLFW.glfwGetKey(w, key.method_1444()) == GLFW.GLFW_PRESS;
        } catch (Throwable t) {
            return false;
        }
    }

    private static void keyBox(class_332 g, class_327 font, int x, int y, int w, int h,
                               String label, boolean down, int color) {
        // The pressed background is light so the label turns black for contrast.
        int bg = down ? 0xD0FFFFFF : 0x90000000;
        // A body inset 1 pixel each side plus two side strips shortened by 1 pixel top and bottom
        // gives the box clipped corners.
        g.method_25294(x + 1, y, x + w - 1, y + h, bg);
        g.method_25294(x, y + 1, x + 1, y + h - 1, bg);
        g.method_25294(x + w - 1, y + 1, x + w, y + h - 1, bg);
        // Centres the label using font width and a text height of 8.
        g.method_51433(font, label, x + (w - font.method_1727(label)) / 2,
                y + (h - 8) / 2, down ? 0xFF000000 : color, false);
    }

    /**
     * The Keystrokes layout: WASD over the movement row,
     * SPACE below, and the two mouse buttons with their live CPS.
     */
    static Mod keystrokes() {
        // Keys are 20 pixels square with 2-pixel gaps.
        int k = 20, gap = 2;
        Mod m = new Mod("keystrokes", "Keystrokes", "Shows WASD, space and your mouse buttons "
                + "while you press them.", Mod.Cat.HUD, false);
        m.toggle("cps", "Show CPS on mouse buttons", true);
        m.hudDrawer(new Mod.Drawer() {
            @Override
            public int[] size(class_310 mc, class_327 font) {
                // Width 3×20+2×2 = 64; height 22×2 + 12 + 2 + 20 = 78, matching the rows drawn
                // below.
                return new int[]{k * 3 + gap * 2, (k + gap) * 2 + 12 + gap + k};
            }

            @Override
            public void draw(class_332 g, class_310 mc, class_327 font, int color) {
                class_315 o = mc.field_1690;
                // step 22 places W at x 22, A/S/D at x 0, 22, 44 on the second row.
                int step = k + gap;
                keyBox(g, font, step, 0, k, k, "W", o.field_1894.method_1434(), color);
                keyBox(g, font, 0, step, k, k, "A", o.field_1913.method_1434(), color);
                keyBox(g, font, step, step, k, k, "S", o.field_1881.method_1434(), color);
                keyBox(g, font, step * 2, step, k, k, "D", o.field_1849.method_1434(), color);
                // The space bar spans the full 64 pixels, 12 tall, at y 44.
                keyBox(g, font, 0, step * 2, k * 3 + gap * 2, 12, "-----",
                        o.field_1903.method_1434(), color);
                // Mouse row at y 44+12+2 = 58; each button is (64−2)/2 = 31 wide, so two buttons
                // and a gap fill 64.
                int my = step * 2 + 12 + gap;
                int mw = (k * 3 + gap * 2 - gap) / 2;
                boolean cps = m.flag("cps");
                // With "cps" on, labels show Hud.left() and Hud.right() after L and R.
                keyBox(g, font, 0, my, mw, k, cps ? "L " + Hud.left() : "LMB",
                        o.field_1886.method_1434(), color);
                keyBox(g, font, mw + gap, my, mw, k, cps ? "R " + Hud.right() : "RMB",
                        o.field_1904.method_1434(), color);
            }
        });
        return m;
    }

    // ---- Registration ---------------------------------------------------------------

    /**
     * Parallel to COUNT_LABELS; each name is matched as a substring of a stack's display name.
     */
    private static final String[] COUNT_NAMES = {"Golden Apple", "Ender Pearl", "Arrow",
            "Fire Charge", "TNT", "Snowball"};
    private static final String[] COUNT_LABELS = {"Gapples", "Pearls", "Arrows", "Fireballs",
            "TNT", "Snowballs"};

    /**
     * Mods are added in this order, which is the order they take in the list.
     */
    public static void register(List<Mod> all) {
        // --- HUD: simple live readouts ---
        all.add(new Mod("combo", "Combo Counter", "Hits in a row (resets when you get hit).",
                Mod.Cat.HUD, false).hud(mc -> "Combo: " + combo));
        // Shows 0.00 until a hit has been counted.
        all.add(text("reach", "Reach Display", "Distance of your last hit.", Mod.Cat.HUD,
                mc -> String.format("Reach: %.2f", lastReach)));
        all.add(text("server_ip", "Server Address", "The address of the server you are on.",
                Mod.Cat.HUD, mc -> {
                    // Null server data reads as "Singleplayer".
                    class_642 sd = mc.method_1558();
                    return sd == null ? "Singleplayer" : sd.field_3761;
                }));
        all.add(text("biome", "Biome", "The biome you are standing in.",
                Mod.Cat.HUD, mc -> mc.field_1724 == null || mc.field_1687 == null ? "Biome: -"
                        : "Biome: " + mc.field_1687.method_23753(mc.field_1724.method_24515())
                                .method_40230().map(k -> {
                                    // Takes the key text after its last colon and drops "]", so
                                    // "...:snowy_taiga]" becomes "Snowy Taiga"; no key gives "?".
                                    String t = k.toString();
                                    int i = t.lastIndexOf(':');
                                    return pretty(t.substring(i + 1).replace("]", "").trim());
                                }).orElse("?")));
        all.add(text("durability", "Held Durability", "How much is left in the tool or weapon "
                + "in your hand.", Mod.Cat.HUD, mc -> {
                    if (mc.field_1724 == null) return "";
                    class_1799 st = mc.field_1724.method_6047();
                    // Only when method_7963 is true; 250 and 40 give "Durability: 210/250",
                    // otherwise an empty string.
                    return st.method_7963()
                            ? "Durability: " + (st.method_7936() - st.method_7919()) + "/" + st.method_7936()
                            : "";
                }));
        all.add(text("saturation", "Saturation", "How full your hidden saturation bar is (how "
                + "long you stay fed).", Mod.Cat.HUD,
                mc -> mc.field_1724 == null ? "Saturation: -"
                        : String.format("Saturation: %.1f",
                                mc.field_1724.method_7344().method_7589())));
        all.add(text("absorption", "Absorption", "Your yellow absorption hearts (golden apples, "
                + "totems).", Mod.Cat.HUD,
                mc -> mc.field_1724 == null ? "Absorption: -"
                        : String.format("Absorption: %.0f", mc.field_1724.method_6067())));

        // --- UTILITY ---
        all.add(new ToggleSneak());
        all.add(new Mod("chat_time", "Chat Timestamps", "Adds the time in front of every chat message.",
                Mod.Cat.UTILITY, false));
        // The anonymous subclass sends tick into reconnectTick, so reconnect state stays in the
        // shared static fields.
        Mod ar = new Mod("auto_reconnect", "Auto Reconnect", "Joins the server again a few seconds "
                + "after you lose the connection.", Mod.Cat.UTILITY, false) {
            @Override public void tick(class_310 mc) {
                reconnectTick(mc, this);
            }
        };
        // delay 2..30 s (default 5) and tries 1..10 (default 5), both read back through opt and
        // cast to int.
        ar.slider("delay", "Wait before reconnecting (s)", 2, 30, 5, 1)
                .slider("tries", "Tries in a row", 1, 10, 5, 1);
        all.add(ar);

        // --- VISUAL ---
        Mod cross = new Mod("crosshair", "Custom Crosshair", "Your own crosshair instead of the "
                + "vanilla one.", Mod.Cat.VISUAL, false);
        // Shape values 0, 1 and 2 select the cross, dot and square branches in crosshair.
        cross.slider("shape", "Shape (0 cross, 1 dot, 2 square)", 0, 2, 0, 1)
                .slider("size", "Size", 2, 16, 6, 1)
                .slider("thickness", "Thickness", 1, 4, 1, 1)
                .slider("gap", "Gap", 0, 8, 2, 1)
                .slider("hue", "Color (hue)", 0, 360, 0, 10)
                .toggle("white", "White instead of color", true)
                .toggle("outline", "Dark outline", true);
        all.add(cross);

        // --- HYPIXEL: live panels read the sidebar; chat ones read incoming messages ---
        all.add(text("hy_game", "Hypixel Game", "Which Hypixel game or lobby you are in.",
                Mod.Cat.HYPIXEL, mc -> {
                    if (!connected(mc)) return "Hypixel: not connected";
                    Sidebar s = sidebar(mc);
                    // An empty title or no sidebar shows "Lobby", which also covers the safe
                    // option being on.
                    return "Game: " + (s == null || s.title().isEmpty() ? "Lobby" : s.title());
                }));
        all.add(multi("hy_bedwars", "BedWars Info", "Beds, team status and generator timers "
                + "from the BedWars sidebar.", Mod.Cat.HYPIXEL, mc -> {
                    Sidebar s = sidebar(mc);
                    // Needs "BED WARS" in the title; keeps rows about resources, kills, beds,
                    // check or cross marks, or a single capital, space, word and trailing number
                    // such as "R Red 3", and drops the address row.
                    if (s == null || !s.title().toUpperCase().contains("BED WARS"))
                        return List.of("BedWars info", "(join a BedWars game)");
                    List<String> out = new ArrayList<>();
                    for (String l : s.raw()) {
                        String low = l.toLowerCase();
                        if (low.contains("hypixel.net")) continue;
                        if (low.contains("diamond") || low.contains("emerald") || low.contains("kills")
                                || low.contains("bed") || l.matches(".*[✔✘].*")
                                || l.matches("^[A-Z] \\w+.*\\d+$")) out.add(l);
                    }
                    return out;
                }));
        all.add(multi("hy_skywars", "SkyWars Info", "Players left, kills and next event from "
                + "the SkyWars sidebar.", Mod.Cat.HYPIXEL, mc -> {
                    Sidebar s = sidebar(mc);
                    // Same filtering for titles containing "SKYWARS", keeping rows with the listed
                    // keywords.
                    if (s == null || !s.title().toUpperCase().contains("SKYWARS"))
                        return List.of("SkyWars info", "(join a SkyWars game)");
                    List<String> out = new ArrayList<>();
                    for (String l : s.raw()) {
                        String low = l.toLowerCase();
                        if (low.contains("players left") || low.contains("kills") || low.contains("assists")
                                || low.contains("next") || low.contains("chest") || low.contains("mode"))
                            out.add(l);
                    }
                    return out;
                }));
        all.add(new Mod("hy_autogg", "Auto GG", "Says gg for you when a Hypixel game ends.",
                Mod.Cat.HYPIXEL, false) {
            @Override public void tick(class_310 mc) {
                // Counts down while positive and sends only on reaching zero; if the mod is off at
                // that moment, nothing is sent and ggSent is not updated.
                if (ggCountdown > 0 && --ggCountdown == 0 && mc.method_1562() != null && enabled()) {
                    mc.method_1562().method_45729("gg");
                    ggSent = System.currentTimeMillis();
                }
            }
        });
        all.add(new Mod("hy_autogl", "Auto GL", "Says gl when a Hypixel game is about to start.",
                Mod.Cat.HYPIXEL, false) {
            @Override public void tick(class_310 mc) {
                // Same as Auto GG with the GL countdown and "gl".
                if (glCountdown > 0 && --glCountdown == 0 && mc.method_1562() != null && enabled()) {
                    mc.method_1562().method_45729("gl");
                    glSent = System.currentTimeMillis();
                }
            }
        });
        all.add(new Mod("hy_lobby", "Hide Lobby Spam", "Hides the joined-the-lobby messages.",
                Mod.Cat.HYPIXEL, false));
        all.add(new Mod("hy_mention", "Mention Highlight", "Highlights chat messages that contain "
                + "your name and plays a sound.", Mod.Cat.HYPIXEL, false));
        all.add(text("target", "Target Info", "Name, health and distance of what is under "
                + "your crosshair.", Mod.Cat.HYPIXEL, mc -> {
                    if (mc.field_1724 == null) return "Target: -";
                    class_1297 hit = mc.field_1692;
                    // Shows only when field_1692 is a class_1309, e.g. "Zombie  12.5/20  3.2m"
                    // from method_6032, method_6063 and method_5739.
                    if (hit instanceof class_1309 living)
                        return String.format("%s  %.1f/%.0f  %.1fm",
                                living.method_5476().getString(), living.method_6032(),
                                living.method_6063(), mc.field_1724.method_5739(living));
                    return "Target: -";
                }));

        // --- HYPIXEL: inventory-driven ---
        all.add(multi("counters", "Item Counters", "Counts of gapples, pearls, arrows and "
                + "more in your inventory.", Mod.Cat.HYPIXEL, mc -> {
                    if (mc.field_1724 == null) return List.of("Items: -");
                    int[] n = new int[COUNT_NAMES.length];
                    class_1661 inv = mc.field_1724.method_31548();
                    // Every slot up to method_5439 is counted; a name containing several entries
                    // counts in each.
                    for (int i = 0; i < inv.method_5439(); i++) {
                        class_1799 st = inv.method_5438(i);
                        if (st.method_7960()) continue;
                        String name = st.method_7964().getString();
                        for (int k = 0; k < n.length; k++)
                            if (name.contains(COUNT_NAMES[k])) n[k] += st.method_7947();
                    }
                    List<String> out = new ArrayList<>();
                    for (int k = 0; k < n.length; k++)
                        if (n[k] > 0) out.add(COUNT_LABELS[k] + ": " + n[k]);
                    // An empty inventory match shows "Nothing carried".
                    return out.isEmpty() ? List.of("Nothing carried") : out;
                }));
        all.add(new Mod("hit_sound", "Hit Sound", "A sound when you hit a player or mob (so "
                + "you hear your combos).", Mod.Cat.HYPIXEL, false) {
            // Rising-edge check like combo but with its own hitWas state, so the two features
            // never disturb each other's edges.
            @Override public void frame(class_310 mc) {
                if (mc.field_1724 == null || mc.field_1690 == null) return;
                boolean down = mc.field_1690.field_1886.method_1434();
                if (down && !hitWas && mc.field_1765 != null
                        && mc.field_1765.method_17783() == class_239.class_240.field_1331
                        && mc.field_1765 instanceof class_3966)
                    beep(mc, (float) opt("pitch"));
                hitWas = down;
            }
        }.slider("pitch", "Pitch", 0.5, 2.0, 1.4, 0.1));
        all.add(new Mod("chat_clean", "Chat Cleaner", "Hides noisy chat lines (only reads the "
                + "chat you already receive).", Mod.Cat.HYPIXEL, false)
                .toggle("guild", "Guild join / leave", true)
                .toggle("friend", "Friend join / leave", false)
                .toggle("queue", "Game lobby join / quit (x/y)", true)
                .toggle("mystery", "Mystery Box / Dust", false));
        all.add(new Mod("chat_alerts", "Chat Alerts", "Plays a sound for private messages "
                + "and party invites.", Mod.Cat.HYPIXEL, false)
                .toggle("pm", "Private messages", true)
                .toggle("party", "Party invites", true));
        all.add(new Mod("quick_keys", "Quick Commands", "F6 /lobby, F7 party chat, F8 all chat.",
                Mod.Cat.HYPIXEL, false) {
            // Previous state per key, so holding F6 sends once.
            private final boolean[] was = new boolean[3];
            @Override public void tick(class_310 mc) {
                if (mc.method_1562() == null || mc.field_1724 == null) return;
                String[] cmds = {"lobby", "chat party", "chat all"};
                int[] keys = {GLFW.GLFW_KEY_F6, GLFW.GLFW_KEY_F7, GLFW.GLFW_KEY_F8};
                for (int i = 0; i < 3; i++) {
                    // Fires only on a press edge, with the mod on and no screen open; was updates
                    // even when off, so enabling while a key is held does not fire.
                    boolean d = Keys.down(mc, "quick" + i, keys[i]);
                    if (enabled() && d && !was[i] && mc.field_1755 == null)
                        mc.method_1562().method_45730(cmds[i]);
                    was[i] = d;
                }
            }
        });

        // --- SKYBLOCK: read from the sidebar and the action bar ---
        all.add(sbFilter("hy_skyblock", "SkyBlock Stats", "Purse, bits and your area from the "
                + "sidebar.", "join SkyBlock", s -> {
                    String low = s.toLowerCase();
                    // Keeps rows with ⏣ or starting with one of the currency labels, compared
                    // case-insensitively.
                    return s.contains("⏣") || low.startsWith("purse:") || low.startsWith("piggy:")
                            || low.startsWith("bits:") || low.startsWith("copper:")
                            || low.startsWith("motes:") || low.startsWith("gems:");
                }));
        all.add(multi("sb_bars", "SkyBlock Bars", "Health, mana and defense from the action bar.",
                Mod.Cat.SKYBLOCK, mc -> {
            // Stale after 6000 ms, e.g. when the action bar stopped updating.
            if (!connected(mc) || System.currentTimeMillis() - actionBarAt > 6000)
                return List.of("SkyBlock bars", "(join SkyBlock)");
            List<String> out = new ArrayList<>();
            // Takes the first slash-separated pair of comma-grouped numbers directly before the
            // marker symbol; commas are kept in the output.
            Matcher hp = Pattern.compile("([\\d,]+)/([\\d,]+)\u2764").matcher(actionBar);
            if (hp.find()) out.add("HP " + hp.group(1) + "/" + hp.group(2));
            Matcher mana = Pattern.compile("([\\d,]+)/([\\d,]+)\u270e").matcher(actionBar);
            if (mana.find()) out.add("Mana " + mana.group(1) + "/" + mana.group(2));
            // Defense is a single number before its own marker.
            Matcher def = Pattern.compile("([\\d,]+)\u2748").matcher(actionBar);
            if (def.find()) out.add("Defense " + def.group(1));
            return out.isEmpty() ? List.of("-") : out;
        }));
        // Matches rows such as "Summer 14" or "7:30pm", the time case-insensitively.
        Pattern date = Pattern.compile("(Spring|Summer|Autumn|Winter|Fall)\\s+\\d+");
        Pattern time = Pattern.compile("\\d{1,2}:\\d{2}\\s?(am|pm)", Pattern.CASE_INSENSITIVE);
        all.add(sbFilter("sb_time", "SkyBlock Date & Time", "The SkyBlock date and time of day.",
                "join SkyBlock", s -> date.matcher(s).find() || time.matcher(s).find()));
        all.add(multi("sb_slayer", "Slayer Tracker", "Your active slayer quest and its progress.",
                Mod.Cat.SKYBLOCK, mc -> {
                    List<String> l = sbLines(mc);
                    if (l == null) return List.of("Slayer Tracker", "(join SkyBlock)");
                    // Returns the "Slayer Quest" row plus up to three following rows, fewer near
                    // the end: at index 5 of 7 rows it returns rows 5 and 6.
                    for (int i = 0; i < l.size(); i++)
                        if (l.get(i).contains("Slayer Quest"))
                            return new ArrayList<>(l.subList(i, Math.min(l.size(), i + 4)));
                    return List.of("No slayer quest");
                }));
        // Keyword matches here are case-sensitive.
        all.add(sbFilter("sb_dungeon", "Dungeon Info", "Time elapsed and rooms cleared in a "
                + "dungeon run.", "join SkyBlock", s -> s.contains("Time Elapsed")
                || s.contains("Cleared") || s.contains("Dungeon") || s.contains("Keys")));
        all.add(multi("sb_secrets", "Dungeon Secrets", "Secrets found in the current room.",
                Mod.Cat.SKYBLOCK, mc -> {
                    if (!connected(mc) || System.currentTimeMillis() - actionBarAt > 6000)
                        return List.of("Secrets", "(in a dungeon)");
                    // "3/7 Secrets" in the action bar shows "Secrets: 3/7".
                    Matcher m = Pattern.compile("(\\d+/\\d+)\\s*Secrets").matcher(actionBar);
                    return m.find() ? List.of("Secrets: " + m.group(1)) : List.of("Secrets: -");
                }));
        all.add(sbFilter("sb_mining", "Mining Info", "Powder, heat and mining events from "
                + "the sidebar.", "join SkyBlock", s -> s.contains("Powder") || s.contains("Heat")
                || s.contains("Event") || s.contains("Mithril")));
        all.add(new Mod("hy_gear", "SkyBlock Gear Score", "Adds a Gear Score line to SkyBlock "
                + "item tooltips.", Mod.Cat.SKYBLOCK, false));
        all.add(new Mod("sb_drops", "Rare Drop Alert", "Plays a sound and highlights SkyBlock "
                + "rare drop messages.", Mod.Cat.SKYBLOCK, false));
    }

    private static List<String> sbLines(class_310 mc) {
        Sidebar s = sidebar(mc);
        // Null unless the sidebar title contains "SKYBLOCK", compared in upper case.
        return s == null || !s.title().toUpperCase().contains("SKYBLOCK") ? null : s.raw();
    }

    private static Mod sbFilter(String id, String name, String desc, String hint,
                                Predicate<String> keep) {
        // Shows the name and "(hint)" outside SkyBlock, and "-" when no row passes keep.
        return multi(id, name, desc, Mod.Cat.SKYBLOCK, mc -> {
            List<String> l = sbLines(mc);
            if (l == null) return List.of(name, "(" + hint + ")");
            List<String> out = new ArrayList<>();
            for (String s : l) if (keep.test(s)) out.add(s);
            return out.isEmpty() ? List.of("-") : out;
        });
    }

    /**
     * Previous attack-key state for hit_sound's frame, separate from prevAttack.
     */
    private static boolean hitWas;

    // ---------------------------------------------------------------------
    // Toggle Sneak. Reads the physical sneak key and keeps the sneak
    // binding pressed while toggled on, every tick.
    // ---------------------------------------------------------------------

    static final class ToggleSneak extends Mod {
        /**
         * toggled latches sneak; prev is last tick's physical key; forcing records that this mod
         * last set the binding.
         */
        private boolean toggled, prev, forcing;

        ToggleSneak() {
            super("toggle_sneak", "Toggle Sneak",
                    "Tap sneak to stay sneaking, tap again to stop.", Mod.Cat.UTILITY, false);
        }

        @Override
        public void tick(class_310 mc) {
            if (mc.field_1690 == null) return;
            // Read physically, because the binding itself is what this mod forces.
            boolean physical = Ported.keyDown(mc, mc.field_1690.field_1832);
            // Stand down while a screen is open, so releasing the sneak
            // that opened it does not toggle the mod off underneath.
            boolean active = enabled() && mc.field_1724 != null && mc.field_1755 == null;
            if (active) {
                // Press flips toggled; while latched the binding stays down after release, and the
                // next press unlatches, holding only while the key is down.
                if (physical && !prev) toggled = !toggled;
                // Set every tick while active, so the binding follows toggled or the held key.
                mc.field_1690.field_1832.method_23481(toggled || physical);
                forcing = true;
            } else if (forcing) {
                // Hand sneak back to the keyboard exactly as it is held.
                mc.field_1690.field_1832.method_23481(physical);
                toggled = false;
                forcing = false;
            }
            // Updated every tick, so a key held while a screen closes is not taken as a fresh tap.
            prev = physical;
        }
    }

}
