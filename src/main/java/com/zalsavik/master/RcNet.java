/*
 * Looks up which tab-list players use ZalsaVik, with a small process-wide cache. start() launches
 * one daemon thread that runs loop(): each second it collects up to 100 tab-list ids while the TAB
 * badge or Cosmetics needs them, asks the lookup site when the throttle allows, and swaps the reply
 * into CACHE. decorate() and of() run on the render side and only read CACHE and the modules'
 * settings. Until the first reply arrives, or if start() never ran, decorate() returns null and
 * names stay as they are.
 */
package com.zalsavik.master;

import com.zalsavik.master.modules.Cosmetics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;

/**
 * Shows a small "ZalsaVik" logo next to every player in the TAB list who uses
 * ZalsaVik — and nothing else changes: the player list, every name color and
 * the rest of the screen are left exactly as they are.
 *
 * It works by asking the ZalsaVik website once every few seconds: "which of
 * these players use ZalsaVik?" It sends the website only account ids (the
 * same identifiers Minecraft already uses), never a name or a password.
 */
public final class RcNet {
    // the site this asks; it can be overridden with -Dzalsavik.api=<URL>.
    private static final String BASE = System.getProperty("zalsavik.api", "https://badge-lookup.example");

    /** What the lookup says of one player: the rank's RGB color and the chosen cape (0 for none). */
    public record Info(int color, int capeId, int capeV) {}

    // in-memory cache: player id -> what the lookup said. The lookup itself is
    // the whole mechanism.
    private static final Map<UUID, Info> CACHE = new ConcurrentHashMap<>();
    /**
     * Only touched inside synchronized start(), so the lock alone keeps it consistent.
     */
    private static boolean started;

    private RcNet() {}

    public static synchronized void start() {
        // Repeat calls return here, so at most one loop thread ever exists.
        if (started) return;
        started = true;
        Thread t = new Thread(new Runnable() {
            public void run() { loop(); }
        }, "ZalsaVik-Badge");
        t.setDaemon(true); // never keeps the game running
        t.start();
    }

    // every message this mod prints is logged under the name "ZalsaVikBadge"
    private static final org.slf4j.Logger LOG =
            org.slf4j.LoggerFactory.getLogger("ZalsaVikBadge");
    private static volatile boolean hookLogged;
    /**
     * Starts at 0, so the very first warning always prints; after that, a warning at 30s is
     * dropped if the previous one was at 0s, but one at 61s prints.
     */
    private static long lastErrorLog;
    private static void warnOnce(String text) {
        long now = System.currentTimeMillis();
        if (now - lastErrorLog > 60_000) { // at most one warning a minute
            lastErrorLog = now;
            LOG.warn(text);
        }
    }

    private static void loop() {
        LOG.info("ZalsaVik Badge started (it asks {} which TAB players use ZalsaVik)", BASE);
        // Empty so the first real id list counts as changed and is fetched right away.
        String lastIds = "";
        long lastFetch = 0;
        boolean wasConnected = false;
        while (true) {
            try {
                Thread.sleep(1000);

                Minecraft mc = Minecraft.getInstance();
                ClientPacketListener conn = mc == null ? null : mc.getConnection();
                // Cosmetics reads the capes from the same replies, so lookups go on while either
                // needs them.
                if (conn == null || !(badge() != null || Cosmetics.active())) {
                    // The cache is cleared once, on the transition from connected to disconnected
                    // or disabled, so stale marks never carry into the next server.
                    if (wasConnected) CACHE.clear();
                    wasConnected = false;
                    // Reset so that after reconnecting, the first list again counts as changed.
                    lastIds = "";
                    continue;
                }
                wasConnected = true;

                // who is in the TAB list right now, capped at 100 ids per lookup
                List<String> ids = new ArrayList<>();
                Collection<PlayerInfo> list = conn.getOnlinePlayers();
                for (PlayerInfo p : list) {
                    // Dashes are stripped to 32 hex chars; the reply keys are turned back into
                    // dashed UUIDs further down.
                    ids.add(id(p).toString().replace("-", ""));
                    // The cut happens in the collection's iteration order, before sorting, so with
                    // more than 100 players, which ones are asked about depends on that order.
                    if (ids.size() >= 100) break;
                }
                // An empty list skips the lookup and leaves the cache untouched.
                if (ids.isEmpty()) continue;
                // Sorting makes the same set of players give the same key whatever the list order.
                Collections.sort(ids);
                String key = String.join(",", ids);

                long now = System.currentTimeMillis();
                boolean changed = !key.equals(lastIds);
                // Fetch when the set changed and at least 3s passed, or every 20s regardless; a
                // change 1s after a fetch waits until 3s, and an unchanged list refreshes at 20s.
                if (!((changed && now - lastFetch >= 3_000) || now - lastFetch >= 20_000)) continue;
                // Set before the request, so a failed attempt also counts toward the throttle.
                lastFetch = now;

                String body = get(BASE + "/api/lookup?uuids=" + key);
                if (body == null) {
                    // no answer: wait an extra 10 seconds before the next try
                    warnOnce("The ZalsaVik website did not answer the lookup (is it online? is the internet on?)");
                    // Pushing lastFetch forward means the next try on a changed list comes at 13s
                    // instead of 3s, and on an unchanged list at 30s instead of 20s; lastIds is
                    // not updated, so the list still counts as changed.
                    lastFetch += 10_000;
                    continue;
                }
                // Set before parsing, so if parsing throws, the next try waits for the 20-second
                // refresh.
                lastIds = key;
                com.google.gson.JsonObject users = new com.google.gson.JsonParser()
                        .parse(body).getAsJsonObject().getAsJsonObject("users");
                Map<UUID, Info> fresh = new ConcurrentHashMap<>();
                for (Map.Entry<String, com.google.gson.JsonElement> e : users.entrySet()) {
                    // White is used when an entry has no rank object.
                    int rgb = 0xFFFFFF;
                    com.google.gson.JsonObject u = e.getValue().getAsJsonObject();
                    if (u.has("rank") && u.get("rank").isJsonObject())
                        rgb = Integer.parseInt(u.getAsJsonObject("rank").get("color").getAsString().substring(1), 16);
                    // The cape the player chose, as id and version; 0 when the entry has none.
                    com.google.gson.JsonObject cape = u.has("cape") && u.get("cape").isJsonObject()
                            ? u.getAsJsonObject("cape") : new com.google.gson.JsonObject();
                    Info info = new Info(rgb, cape.has("id") ? cape.get("id").getAsInt() : 0,
                            cape.has("v") ? cape.get("v").getAsInt() : 0);
                    String h = e.getKey(); // 32 hex chars -> dashed uuid
                    // Rebuilds the 8-4-4-4-12 dashed form that UUID.fromString expects.
                    fresh.put(UUID.fromString(h.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5")), info);
                }
                // drop players that are no longer marked, then store the fresh colors
                CACHE.keySet().retainAll(fresh.keySet());
                CACHE.putAll(fresh);
                // if the list changed we just asked about exactly those
                // players, so this reply IS their current ZalsaVik count
                if (changed) LOG.info("{} of the {} players in the TAB list use ZalsaVik",
                        fresh.size(), ids.size());
            } catch (InterruptedException e) {
                // An interrupt ends the thread for good; start() will not restart it.
                return;
            } catch (Throwable t) {
                // Any other failure, including bad JSON, is logged at most once a minute, and the
                // loop carries on with the cache as it was.
                warnOnce("ZalsaVik Badge lookup problem: " + t);
            }
        }
    }

    // One small HTTP GET, hard-limited in size; any failure simply returns
    // null and the next loop pass tries again.
    private static String get(String address) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(address).openConnection();
            // A stalled site holds the loop for up to 5s to connect, and each read can wait up to
            // 8s.
            c.setConnectTimeout(5_000);
            c.setReadTimeout(8_000);
            c.setRequestProperty("User-Agent", "ZalsaVikBadge/1.0");
            // Any non-200 status is handled exactly like no answer.
            if (c.getResponseCode() != 200) return null;
            try (java.io.InputStream in = c.getInputStream()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    // Checked after each chunk, so the reply can overshoot the limit by up to one
                    // 4096-byte buffer before it is dropped.
                    if (out.size() > 500_000) return null; // reply too large
                }
                return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /** What the last lookup said of this player, or null; a cache read that never blocks. */
    public static Info of(UUID id) {
        return CACHE.get(id);
    }

    /** The tab_badge module while it is on, else null. */
    private static com.zalsavik.master.Module badge() {
        com.zalsavik.master.Module m = Modules.get("tab_badge");
        return m != null && m.enabled() ? m : null;
    }

    // ---- called by the tab-list mixin on every tab-list entry ---------

    /** The tab-list entry's name with the logo prepended, null when it stays untouched. */
    public static Component decorate(PlayerInfo info, Component original) {
        // Null tells the mixin to keep the game's own name.
        com.zalsavik.master.Module m = badge();
        if (m == null) return null;
        Info i = CACHE.get(id(info));
        // A missing entry covers both an unmarked player and one not yet looked up; the two cannot
        // be told apart here.
        if (i == null) return null; // not on ZalsaVik (or not checked yet): untouched
        if (!hookLogged) {
            hookLogged = true;
            LOG.info("The TAB list hook works: the logo is drawn next to ZalsaVik players");
        }
        // With colors off, the logo is always drawn white, whatever the rank color.
        return build(original, m.flag("colors") ? i.color() : 0xFFFFFF);
    }

    /** The account UUID of a tab-list entry (its session profile id). */
    private static UUID id(PlayerInfo info) {
        // The result is compared against UUIDs rebuilt from the lookup reply, so both sides must
        // be the same profile id.
        return info.getProfile().id();
    }

    /** {zalsavik logo} {space} {name}, with the logo glyph in the ZalsaVik color. */
    private static Component build(Component name, int rgb) {
        // \ue000 is drawn with the redclientbadge:badge font, in the given color
        Style style = Style.EMPTY
                .withFont(new FontDescription.Resource(Identifier.parse("redclientbadge:badge")))
                .withColor(TextColor.fromRgb(rgb));
        MutableComponent logo = Component.literal("\uE000").withStyle(style);
        return Component.empty().append(logo).append(Component.literal(" ")).append(name);
    }

}
