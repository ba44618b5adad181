/*
 * Reads the scoreboard objective shown in the sidebar slot of the client level: its title and its
 * rows, top score first, each row joined with its team prefix and suffix. The Hypixel and safe-mode
 * checks are the caller's (Hypixel.sidebar).
 */
package com.zalsavik.master;

import static com.zalsavik.master.Util.plain;
import static com.zalsavik.master.Util.strip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/** The scoreboard sidebar. */
public final class Sidebar {

    private Sidebar() {}

    /**
     * title is stripped for display; raw holds the rows, after plain only, from highest score
     * down.
     */
    public record Info(String title, List<String> raw) {}

    /** The Hypixel sidebar the same way the client reads it — entries joined with their team text. */
    public static Info read(Minecraft mc) {
        // Null means "no sidebar" to every caller: no world, or no objective in the sidebar slot.
        if (mc.level == null) return null;
        Scoreboard sb = mc.level.getScoreboard();
        Objective obj = sb.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (obj == null) return null;
        List<PlayerScoreEntry> entries = new ArrayList<>(sb.listPlayerScores(obj));
        // Sorted by value descending, so scores 15, 14 and 3 give rows in that top-down order.
        entries.sort((a, b) -> Integer.compare(b.value(), a.value()));
        List<String> raw = new ArrayList<>();
        for (PlayerScoreEntry e : entries) {
            String owner = e.owner();
            // Owners starting with "#" are skipped, as are rows that end up empty after plain.
            if (owner == null || owner.startsWith("#")) continue;
            PlayerTeam team = sb.getPlayersTeam(owner);
            // With a team, formatNameForTeam wraps the owner text with the team's text, so a row split
            // between team parts and owner name is read as one line.
            String text = team != null
                    ? PlayerTeam.formatNameForTeam(team, Component.literal(owner)).getString()
                    : owner;
            String p = plain(text);
            if (!p.isEmpty()) raw.add(p);
        }
        // The title goes through strip but rows only through plain, so rows keep symbols such as
        // ⏣, ✔ and ✘ that the panel filters test for.
        return new Info(strip(obj.getDisplayName().getString()), raw);
    }
}
