/*
 * Holds client features that act only when the current server address contains "hypixel.net":
 * sidebar-driven text HUDs, chat reactions, chat filters and a tooltip score. registerEvents wires
 * four Fabric callbacks: ALLOW_GAME drops lobby-join and cleaner-matched lines, GAME records the
 * action bar and feeds the Auto GG, Auto GL and alert modules, MODIFY_GAME passes each line
 * through Mention and then DropAlert, and the tooltip event appends the gear score. Every callback
 * looks modules up by id on each event, so a feature reacts only if a module of the expected class
 * is registered under that id. Auto GG and Auto GL arm a countdown from chat and send only when
 * their tick brings it to zero, so tick must keep being called.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.GlobalOpts;
import com.zalsavik.master.Module;
import com.zalsavik.master.Modules;
import com.zalsavik.master.MultiHud;
import com.zalsavik.master.Sidebar;
import com.zalsavik.master.TextHud;
import com.zalsavik.master.Util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** Hypixel-specific modules and HUDs. */
public final class Hypixel {
    private Hypixel() {}

    /** The most recent action-bar line and when it arrived. */
    public static String actionBar = "";
    /**
     * Wall-clock milliseconds of the last action-bar line; it is updated together with actionBar
     * only while Safe Mode is off, so both keep their old values while it is on.
     */
    public static long actionBarAt;
    /**
     * True only when a server entry exists and its address, lowercased, contains "hypixel.net":
     * "MC.Hypixel.NET" matches, while singleplayer (no current server) or a null address gives
     * false.
     */
    public static boolean connected(Minecraft mc) {
        ServerData sd = mc.getCurrentServer();
        return sd != null && sd.ip != null && sd.ip.toLowerCase().contains("hypixel.net");
    }

    /** Sidebar read if on Hypixel and allowed (Safe Mode off). */
    public static Sidebar.Info sidebar(Minecraft mc) {
        // Null means either off Hypixel or Safe Mode on, so every caller must treat null as "no
        // sidebar data".
        if (!connected(mc) || GlobalOpts.safeMode()) return null;
        return Sidebar.read(mc);
    }

    /**
     * Plays a note-block pling as a UI sound at the given pitch; any exception from the sound
     * manager is swallowed so a failed sound never breaks the chat or overlay code that called it.
     */
    public static void beep(Minecraft mc, float pitch) {
        try {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING, pitch));
        } catch (Exception ignored) {}
    }

    // -------------------- Minigame HUDs --------------------

    public static Module gameHud(int slot) {
        // The supplier runs on every HUD refresh; "Lobby" is shown whenever the sidebar cannot be
        // read or has an empty title, which includes Safe Mode while still connected.
        return new TextHud("hy_game", "Hypixel Game",
                "Which Hypixel game or lobby you are in.", slot, Module.Category.HYPIXEL,
                mc -> {
                    if (!connected(mc)) return "Hypixel: not connected";
                    Sidebar.Info info = sidebar(mc);
                    return "Game: " + (info != null && !info.title().isEmpty() ? info.title() : "Lobby");
                });
    }

    /** BedWars sidebar lines: beds, kills, generators and team rows. */
    public static Module bedwarsHud(int slot) {
        // Each refresh filters the raw sidebar rows afresh; nothing is cached between frames.
        return new MultiHud("hy_bedwars", "BedWars Info",
                "Beds, team status and generator timers from the BedWars sidebar.", slot,
                Module.Category.HYPIXEL, mc -> {
                    Sidebar.Info info = sidebar(mc);
                    // The title check is case-insensitive because the title is uppercased first.
                    if (info == null || !info.title().toUpperCase().contains("BED WARS")) {
                        return List.of("BedWars info", "(join a BedWars game)");
                    }
                    List<String> out = new java.util.ArrayList<>();
                    for (String l : info.raw()) {
                        String low = l.toLowerCase();
                        // The server address row would otherwise pass the "bed"-style keyword
                        // checks, so it is skipped before them.
                        if (low.contains("hypixel.net")) continue;
                        // Keywords are matched on the lowercased row, the two regexes on the
                        // original; matches needs the whole row, so a row like "R Red 3" passes
                        // the second regex (single capital, space, word, ends in a digit), and any
                        // row holding a tick or cross mark passes the first.
                        if (low.contains("diamond") || low.contains("emerald") || low.contains("kills")
                                || low.contains("bed") || l.matches(".*[✔✘].*")
                                || l.matches("^[A-Z] \\w+.*\\d+$")) {
                            out.add(l);
                        }
                    }
                    // May be an empty list when the game is detected but no row matches.
                    return out;
                });
    }

    /**
     * Works like the BedWars HUD: title must contain "SKYWARS" in any case, then any row whose
     * lowercased text holds one of the keywords is kept in sidebar order.
     */
    public static Module skywarsHud(int slot) {
        return new MultiHud("hy_skywars", "SkyWars Info",
                "Players left, kills and next event from the SkyWars sidebar.", slot,
                Module.Category.HYPIXEL, mc -> {
                    Sidebar.Info info = sidebar(mc);
                    if (info == null || !info.title().toUpperCase().contains("SKYWARS")) {
                        return List.of("SkyWars info", "(join a SkyWars game)");
                    }
                    List<String> out = new java.util.ArrayList<>();
                    for (String l : info.raw()) {
                        String low = l.toLowerCase();
                        if (low.contains("players left") || low.contains("kills") || low.contains("assists")
                                || low.contains("next") || low.contains("chest") || low.contains("mode")) {
                            out.add(l);
                        }
                    }
                    return out;
                });
    }

    // -------------------- Auto GG --------------------

    public static final class AutoGg extends Module {
        /**
         * Plain case-sensitive substring checks anywhere in the chat line.
         */
        private static final String[] TRIGGERS = {
                "1st Killer -", "1st Place -", "Winner:", "Winners:", "Winning Team -",
                "1st Winner -", "Top Survivors", "Top Seeker:", "Top Hider:", "Game Over"};
        /**
         * Ticks left before "gg" is sent; 0 means idle.
         */
        private int countdown;
        /**
         * Starts at 0, so the first game end is never blocked by the cooldown.
         */
        private long lastSent;

        public AutoGg() {
            super("hy_autogg", "Auto GG", "Says gg for you when a Hypixel game ends.",
                    Category.HYPIXEL, false);
        }

        void onMessage(Minecraft mc, String text) {
            // While a countdown runs, further trigger lines are ignored, so an end screen with
            // several winner lines arms it once.
            if (!enabled() || countdown > 0 || !connected(mc)) return;
            // At most one "gg" per 60 seconds, measured from the last actual send.
            if (System.currentTimeMillis() - lastSent < 60_000) return;
            // 24 ticks, about 1.2 seconds at 20 client ticks per second.
            for (String t : TRIGGERS) if (text.contains(t)) { countdown = 24; return; }
        }

        @Override
        public void tick(Minecraft mc) {
            // The decrement happens only while positive, and the send only on reaching exactly
            // zero; if the connection is gone or the module was disabled at that tick, the
            // countdown is used up and nothing is sent.
            if (countdown > 0 && --countdown == 0 && mc.getConnection() != null && enabled()) {
                mc.getConnection().sendChat("gg");
                lastSent = System.currentTimeMillis();
            }
        }
    }

    // -------------------- Auto GL --------------------

    public static final class AutoGl extends Module {
        private int countdown;
        private long lastSent;

        public AutoGl() {
            super("hy_autogl", "Auto GL", "Says gl when a Hypixel game is about to start.",
                    Category.HYPIXEL, false);
        }

        void onMessage(Minecraft mc, String text) {
            if (!enabled() || countdown > 0 || !connected(mc)) return;
            // Cooldown of 30 seconds since the last "gl".
            if (System.currentTimeMillis() - lastSent < 30_000) return;
            if (text.contains("The game starts in 1 second")) {
                // 8 ticks, about 0.4 seconds, so the message goes out close to the start.
                countdown = 8;
            }
        }

        @Override
        public void tick(Minecraft mc) {
            if (countdown > 0 && --countdown == 0 && mc.getConnection() != null && enabled()) {
                mc.getConnection().sendChat("gl");
                lastSent = System.currentTimeMillis();
            }
        }
    }

    // -------------------- Hide "X joined the lobby!" spam --------------------

    public static final class LobbySpam extends Module {
        public LobbySpam() {
            super("hy_lobby", "Hide Lobby Spam", "Hides the joined-the-lobby messages.",
                    Category.HYPIXEL, false);
        }

        /**
         * Needs both "the lobby!" and one of the verbs, all case-sensitive; e.g. "X joined the
         * lobby!" is hidden, while "X left the lobby!" is not.
         */
        boolean shouldHide(String text) {
            return text.contains("the lobby!") && (text.contains("joined") || text.contains("slid")
                    || text.contains("spooked") || text.contains("landed") || text.contains("warped"));
        }
    }

    // -------------------- Chat highlight when your name is said --------------------

    public static final class Mention extends Module {
        public Mention() {
            super("hy_mention", "Mention Highlight", "Highlights chat messages that contain your name and plays a sound.",
                    Category.HYPIXEL, false);
        }

        /**
         * Returns the message untouched unless it contains your name; a match is rebuilt from
         * plain text, so its original colours and hover or click parts are replaced by gold bold.
         */
        Component apply(Minecraft mc, Component message) {
            if (!enabled() || mc.player == null) return message;
            String name = mc.player.getName().getString();
            String text = message.getString();
            // The empty-name guard matters because contains("") is always true and would highlight
            // every line.
            if (name.isEmpty() || !text.contains(name)) return message;
            // skip if it is your own chat line
            if (Pattern.compile("^(?:\\[[^\\]]+\\]\\s*)*" + Pattern.quote(name) + ":")
                    .matcher(Util.plain(text)).find()) return message;
            // Reached only when the line does not start with optional bracketed tags followed by
            // your name and a colon; e.g. "[VIP] Name: hi" returned early as your own message,
            // while "Other: hi Name" beeps here.
            beep(mc, 1.6f);
            return Component.literal(text).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        }
    }

    // -------------------- SkyBlock rare drop fanfare --------------------

    public static final class DropAlert extends Module {
        /**
         * "RARE DROP!" is also a substring of the "VERY" and "CRAZY" keys, so those lines hit the
         * first key; the outcome is the same because every match gets one style.
         */
        private static final String[] KEYS = {"RARE DROP!", "VERY RARE DROP!", "CRAZY RARE DROP!",
                "INSANE DROP!", "PET DROP!"};

        public DropAlert() {
            super("sb_drops", "Rare Drop Alert", "Plays a sound and highlights SkyBlock rare drop messages.",
                    Category.SKYBLOCK, false);
        }

        Component apply(Minecraft mc, Component message) {
            if (!enabled() || !connected(mc)) return message;
            String text = message.getString();
            // The first matching key wins, so each line beeps once at pitch 2.0.
            for (String k : KEYS) if (text.contains(k)) {
                beep(mc, 2.0f);
                return Component.literal(text).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
            }
            return message;
        }
    }

    // -------------------- SkyBlock gear score on item tooltips --------------------

    public static final class GearScore extends Module {
        /**
         * Group 1 is the stat name (letters and spaces, shortest match), group 2 a signed number
         * with commas and optional decimals; a leading plus and a trailing percent are skipped, so
         * "Crit Chance: +15%" gives "Crit Chance" and "15".
         */
        private static final Pattern STAT = Pattern.compile("^([A-Za-z ]+?):\\s*\\+?(-?[\\d,]+(?:\\.\\d+)?)%?");
        /**
         * Weight per stat name; keys must equal the trimmed group 1 exactly, case included.
         */
        private static final java.util.Map<String, Double> WEIGHTS = new java.util.HashMap<>();
        static {
            WEIGHTS.put("Damage", 1.0); WEIGHTS.put("Strength", 1.5); WEIGHTS.put("Crit Damage", 1.0);
            WEIGHTS.put("Crit Chance", 2.0); WEIGHTS.put("Health", 0.5); WEIGHTS.put("Defense", 0.8);
            WEIGHTS.put("True Defense", 1.5); WEIGHTS.put("Intelligence", 0.5); WEIGHTS.put("Speed", 1.0);
            WEIGHTS.put("Attack Speed", 2.0); WEIGHTS.put("Bonus Attack Speed", 2.0); WEIGHTS.put("Ferocity", 2.0);
            WEIGHTS.put("Magic Find", 1.0); WEIGHTS.put("Ability Damage", 1.2); WEIGHTS.put("Mining Speed", 0.3);
            WEIGHTS.put("Mining Fortune", 1.0); WEIGHTS.put("Farming Fortune", 1.0);
            WEIGHTS.put("Foraging Fortune", 1.0); WEIGHTS.put("Sea Creature Chance", 1.0);
        }

        public GearScore() {
            super("hy_gear", "SkyBlock Gear Score", "Adds a Gear Score line to SkyBlock item tooltips.",
                    Category.SKYBLOCK, false);
        }

        void addScore(Minecraft mc, List<Component> lines) {
            if (!enabled() || !connected(mc)) return;
            double score = 0;
            for (Component c : new java.util.ArrayList<>(lines)) {
                String t = Util.strip(c.getString());
                Matcher m = STAT.matcher(t);
                if (!m.find()) continue;
                // Stats without a weight contribute nothing.
                Double weight = WEIGHTS.get(m.group(1).trim());
                if (weight == null) continue;
                // Commas are removed before parsing, so "1,200" reads as 1200; e.g. "Strength:
                // +100" and "Crit Chance: +15%" give 100*1.5 + 15*2.0 = 180.
                try { score += Double.parseDouble(m.group(2).replace(",", "")) * weight; } catch (NumberFormatException ignored) {}
            }
            // No line is added when nothing scored or negative stats pull the total to zero or
            // below.
            if (score <= 0) return;
            // Tiers by total: 1000+ S, 600+ A, 300+ B, 100+ C, otherwise D; the 180 example gives
            // C.
            String tier = score >= 1000 ? "S" : score >= 600 ? "A" : score >= 300 ? "B"
                    : score >= 100 ? "C" : "D";
            // The cast truncates, so 180.9 shows as 180.
            lines.add(Component.literal("Gear Score: " + (int) score + " (" + tier + ")")
                    .withStyle(ChatFormatting.GOLD));
        }
    }

    // -------------------- Event wiring --------------------

    public static void registerEvents() {
        // Returning false drops the line before it reaches chat; action-bar lines are never
        // dropped here.
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            if (overlay) return true;
            if (Modules.get("hy_lobby") instanceof LobbySpam ls && ls.enabled()
                    && connected(Minecraft.getInstance()) && ls.shouldHide(message.getString())) {
                return false;
            }
            // The cleaner is consulted only on Hypixel and only after the lobby filter let the
            // line through.
            if (Modules.get("chat_clean") instanceof Extras.ChatCleaner cc
                    && connected(Minecraft.getInstance()) && cc.shouldHide(message.getString())) {
                return false;
            }
            return true;
        });

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            Minecraft mc = Minecraft.getInstance();
            // Action-bar lines stop here and never reach the chat modules below; they are stored
            // as plain text with a timestamp.
            if (overlay) { if (!GlobalOpts.safeMode()) { actionBar = Util.plain(message.getString()); actionBarAt = System.currentTimeMillis(); } return; }
            String text = message.getString();
            if (Modules.get("hy_autogg") instanceof AutoGg autoGg) autoGg.onMessage(mc, text);
            if (Modules.get("hy_autogl") instanceof AutoGl autoGl) autoGl.onMessage(mc, text);
            // Chat alerts run only while on Hypixel; Auto GG and GL check the connection
            // themselves.
            if (Modules.get("chat_alerts") instanceof Extras.ChatAlerts ca && connected(mc)) ca.onMessage(mc, text);
        });

        ClientReceiveMessageEvents.MODIFY_GAME.register((message, overlay) -> {
            if (overlay) return message;
            Minecraft mc = Minecraft.getInstance();
            Component out = message;
            // Order matters: DropAlert sees Mention's output, and since both rebuild from plain
            // text, a line matching both ends purple rather than gold and plays both beeps.
            if (Modules.get("hy_mention") instanceof Mention mention) out = mention.apply(mc, out);
            if (Modules.get("sb_drops") instanceof DropAlert drops) out = drops.apply(mc, out);
            return out;
        });

        ItemTooltipCallback.EVENT.register((stack, context, flag, lines) -> {
            // The tooltip list is changed in place, so the score line appears after the existing
            // lines.
            if (Modules.get("hy_gear") instanceof GearScore gs) gs.addScore(Minecraft.getInstance(), lines);
        });
    }
}
