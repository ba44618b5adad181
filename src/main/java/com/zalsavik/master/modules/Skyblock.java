/*
 * Builds SkyBlock HUD readouts as MultiHud modules through static factories, each given a HUD
 * slot. The sidebar readouts go through lines, which returns the raw sidebar only when the title
 * contains SKYBLOCK in any letter case, and most of them use filtered to keep matching lines in
 * their original order. The bars and secrets readouts instead parse Hypixel.actionBar with the
 * patterns here and treat it as stale once it is more than 6 seconds old.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;
import com.zalsavik.master.Module.Category;
import com.zalsavik.master.MultiHud;
import com.zalsavik.master.Sidebar;

import net.minecraft.client.Minecraft;

/**
 * SkyBlock-specific readouts from the sidebar and the action bar. Every
 * module is a view of lines the server already shows.
 */
public final class Skyblock {

    /**
     * The private constructor stops instantiation; every member is static.
     */
    private Skyblock() {
    }

    /**
     * Matches a season followed by a day number, such as Summer 12, anywhere in a line.
     */
    private static final java.util.regex.Pattern DATE = java.util.regex.Pattern
            .compile("(Spring|Summer|Autumn|Winter|Fall)\\s+\\d+");
    /**
     * Matches a 12-hour clock such as 9:40pm or 10:00 AM, with an optional space before the
     * suffix.
     */
    private static final java.util.regex.Pattern TIME = java.util.regex.Pattern.compile("\\d{1,2}:\\d{2}\\s?(am|pm)",
            java.util.regex.Pattern.CASE_INSENSITIVE);
    /** Health like 320/350❤ from the action bar. */
    private static final java.util.regex.Pattern HP = java.util.regex.Pattern.compile("([\\d,]+)/([\\d,]+)❤");
    /**
     * Mana as current/max before its sign, with commas allowed, for example 1,200/1,500✎.
     */
    private static final java.util.regex.Pattern MANA = java.util.regex.Pattern.compile("([\\d,]+)/([\\d,]+)✎");
    /**
     * A single comma-grouped number before the sign, shown as defense.
     */
    private static final java.util.regex.Pattern DEF = java.util.regex.Pattern.compile("([\\d,]+)❈");
    /**
     * Captures found/total, so 3/7 Secrets yields 3/7.
     */
    private static final java.util.regex.Pattern SECRETS = java.util.regex.Pattern.compile("(\\d+/\\d+)\\s*Secrets");

    /** The sidebar lines, or null when we are not on SkyBlock. */
    private static java.util.List<String> lines(Minecraft mc) {
        Sidebar.Info info = Hypixel.sidebar(mc);
        // A missing Sidebar.Info and a non-SkyBlock title both give null, and the callers turn
        // that into a hint line.
        return info == null || !info.title().toUpperCase().contains("SKYBLOCK") ? null : info.raw();
    }

    /** A readout that keeps the sidebar lines matching {@code keep} and reports when it cannot. */
    private static Module filtered(String id, String name, String desc, int slot, String hint,
                                   java.util.function.Predicate<String> keep) {
        // Each run builds a new list. With no SkyBlock sidebar it shows the name and the hint in
        // brackets, and when no line matches it shows a single dash instead of an empty panel.
        return new MultiHud(id, name, desc, slot, Category.SKYBLOCK, mc -> {
            java.util.List<String> l = lines(mc);
            if (l == null)
                return java.util.List.of(name, "(" + hint + ")");
            java.util.List<String> out = new java.util.ArrayList<>();
            for (String s : l) {
                if (keep.test(s))
                    out.add(s);
            }
            return out.isEmpty() ? java.util.List.of("-") : out;
        });
    }

    /** Purse, bits and the location line. */
    public static Module stats(int slot) {
        return filtered("hy_skyblock", "SkyBlock Stats", "Purse, bits and your area from the sidebar.", slot,
                "join SkyBlock",
                s -> {
            // The prefixes are compared in lower case, so Purse: and PURSE: both match, while the
            // ⏣ sign may appear anywhere in the line.
            String low = s.toLowerCase();
            return s.contains("⏣") || low.startsWith("purse:") || low.startsWith("piggy:")
                    || low.startsWith("bits:") || low.startsWith("copper:") || low.startsWith("motes:")
                    || low.startsWith("gems:");
        });
    }

    /** SkyBlock date and time of day. */
    public static Module dateTime(int slot) {
        return filtered("sb_time", "SkyBlock Date & Time", "The SkyBlock date and time of day.", slot, "join SkyBlock",
                s -> DATE.matcher(s).find() || TIME.matcher(s).find());
    }

    /** Mining – powder, heat and the area events. */
    public static Module mining(int slot) {
        // These are plain case-sensitive substring checks, so any sidebar line containing Heat or
        // Event is kept.
        return filtered("sb_mining", "Mining Info", "Powder, heat and mining events from the sidebar.", slot,
                "join SkyBlock",
                s -> s.contains("Powder") || s.contains("Heat") || s.contains("Event") || s.contains("Mithril"));
    }

    /** Dungeon – elapsed time, cleared rooms and keys. */
    public static Module dungeon(int slot) {
        return filtered("sb_dungeon", "Dungeon Info", "Time elapsed and rooms cleared in a dungeon run.", slot,
                "join SkyBlock",
                s -> s.contains("Time Elapsed") || s.contains("Cleared") || s.contains("Dungeon") || s.contains("Keys"));
    }

    /** Slayer quest progress, if one is active. */
    public static Module slayer(int slot) {
        return new MultiHud("sb_slayer", "Slayer Tracker", "Your active slayer quest and its progress.", slot,
                Category.SKYBLOCK, mc -> {
            java.util.List<String> l = lines(mc);
            if (l == null)
                return java.util.List.of("Slayer Tracker", "(join SkyBlock)");
            // Only the first line containing Slayer Quest counts, and up to three lines after it
            // are copied, fewer near the end of the sidebar.
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).contains("Slayer Quest")) {
                    // The quest line plus the progress lines that follow it.
                    return new java.util.ArrayList<>(l.subList(i, Math.min(l.size(), i + 4)));
                }
            }
            return java.util.List.of("No slayer quest");
        });
    }

    /** Health, mana and defense, parsed from the action bar. */
    public static Module bars(int slot) {
        return new MultiHud("sb_bars", "SkyBlock Bars", "Health, mana and defense from the action bar.", slot,
                Category.SKYBLOCK, mc -> {
            // Shows the hint when not connected or when actionBarAt is more than 6000 ms old, so a
            // stale action bar is never parsed.
            if (!Hypixel.connected(mc) || System.currentTimeMillis() - Hypixel.actionBarAt > 6000)
                return java.util.List.of("SkyBlock bars", "(join SkyBlock)");
            String bar = Hypixel.actionBar;
            java.util.List<String> out = new java.util.ArrayList<>();
            // Health, mana and defense are each optional, so only the parts found are listed, in
            // that order; a bar with only health gives a single HP line.
            java.util.regex.Matcher hp = HP.matcher(bar);
            if (hp.find())
                out.add("HP " + hp.group(1) + "/" + hp.group(2));
            java.util.regex.Matcher mana = MANA.matcher(bar);
            if (mana.find())
                out.add("Mana " + mana.group(1) + "/" + mana.group(2));
            java.util.regex.Matcher def = DEF.matcher(bar);
            if (def.find())
                out.add("Defense " + def.group(1));
            return out.isEmpty() ? java.util.List.of("-") : out;
        });
    }

    /** Dungeon secrets, parsed from the action bar. */
    public static Module secrets(int slot) {
        return new MultiHud("sb_secrets", "Dungeon Secrets", "Secrets found in the current room.", slot,
                Category.SKYBLOCK, mc -> {
            if (!Hypixel.connected(mc) || System.currentTimeMillis() - Hypixel.actionBarAt > 6000)
                return java.util.List.of("Secrets", "(in a dungeon)");
            java.util.regex.Matcher m = SECRETS.matcher(Hypixel.actionBar);
            // Only the first found/total pair is reported, and no match shows a dash.
            return m.find() ? java.util.List.of("Secrets: " + m.group(1)) : java.util.List.of("Secrets: -");
        });
    }
}
