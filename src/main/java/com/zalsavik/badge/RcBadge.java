/*
 * Marks ZalsaVik players in the tab list with a small process-wide cache. start() launches one
 * daemon thread that runs loop(): each second it rereads the toggle file, collects up to 100
 * tab-list ids, asks the lookup site when the throttle allows, and swaps the reply into CACHE.
 * decorate() runs on the render side and only reads CACHE and the volatile toggles, so the two
 * threads share nothing else. Until the first reply arrives, or if start() never ran, decorate()
 * returns null and names stay as they are.
 */
package com.zalsavik.badge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows a small "ZalsaVik" logo next to every player in the TAB list who uses
 * ZalsaVik — and nothing else changes: the player list, every name color and
 * the rest of the screen are left exactly as they are.
 *
 * It works by asking the ZalsaVik website once every few seconds: "which of
 * these players use ZalsaVik?" It sends the website only account ids (the
 * same identifiers Minecraft already uses), never a name or a password.
 */
public final class RcBadge {
    // the site this asks; it can be overridden with -Dredclient.api=<URL>.
    private static final String BASE = System.getProperty("zalsavik.api", "https://badge-lookup.example");

    // in-memory cache: player id -> the rank's RGB color. The lookup itself is
    // the whole mechanism.
    private static final Map<UUID, Integer> CACHE = new ConcurrentHashMap<>();

    /**
     * Both toggles are written by the loop thread in readConfig and read by decorate on the render
     * thread, hence volatile.
     */
    private static volatile boolean enabled = true;
    private static volatile boolean colors = true;
    /**
     * Only touched inside synchronized start(), so the lock alone keeps it consistent.
     */
    private static boolean started;

    private RcBadge() {}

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

    // The toggles: config/zalsavik-badge.json, written with defaults when it
    // does not exist yet.
    private static void readConfig() {
        try {
            java.nio.file.Path f = net.fabricmc.loader.api.FabricLoader.getInstance()
                    .getConfigDir().resolve("zalsavik-badge.json");
            // On first run the defaults are written and the method returns, leaving the fields at
            // their initial true values.
            if (!java.nio.file.Files.exists(f)) {
                java.nio.file.Files.write(f, "{\n  \"enabled\": true,\n  \"colors\": true\n}\n"
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return;
            }
            com.google.gson.JsonObject o = new com.google.gson.JsonParser()
                    .parse(new String(java.nio.file.Files.readAllBytes(f), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // A missing key keeps the previous value; because the file is reread every second,
            // edits take effect within about a second.
            if (o.has("enabled")) enabled = o.get("enabled").getAsBoolean();
            if (o.has("colors")) colors = o.get("colors").getAsBoolean();
        } catch (Throwable ignored) {
            // a broken toggle file must never take the badge down
        }
    }

    // every message this mod prints is logged under the name "ZalsaVikBadge"
    private static final org.apache.logging.log4j.Logger LOG =
            org.apache.logging.log4j.LogManager.getLogger("ZalsaVikBadge");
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
                readConfig();

                net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
                net.minecraft.class_634 conn = mc == null ? null : mc.method_1562();
                if (conn == null || !enabled) {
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
                Collection<net.minecraft.class_640> list = conn.method_2880();
                for (net.minecraft.class_640 p : list) {
                    // Dashes are stripped to 32 hex chars; the reply keys are turned back into
                    // dashed UUIDs further down.
                    ids.add(Compat.id(p).toString().replace("-", ""));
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
                Map<UUID, Integer> fresh = new ConcurrentHashMap<>();
                for (Map.Entry<String, com.google.gson.JsonElement> e : users.entrySet()) {
                    // White is used when an entry has no rank object.
                    int rgb = 0xFFFFFF;
                    com.google.gson.JsonObject u = e.getValue().getAsJsonObject();
                    if (u.has("rank") && u.get("rank").isJsonObject())
                        rgb = Integer.parseInt(u.getAsJsonObject("rank").get("color").getAsString().substring(1), 16);
                    String h = e.getKey(); // 32 hex chars -> dashed uuid
                    // Rebuilds the 8-4-4-4-12 dashed form that UUID.fromString expects.
                    fresh.put(UUID.fromString(h.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5")), rgb);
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
            java.io.InputStream in = c.getInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                // Checked after each chunk, so the reply can overshoot the limit by up to one
                // 4096-byte buffer before it is dropped.
                if (out.size() > 500_000) return null; // reply too large
            }
            in.close();
            return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Throwable t) {
            return null;
        }
    }

    // ---- called by the tab-list mixin on every tab-list entry ---------

    /** The tab-list entry's name with the logo prepended, null when it stays untouched. */
    public static net.minecraft.class_2561 decorate(net.minecraft.class_640 info, net.minecraft.class_2561 original) {
        // Null tells the mixin to keep the game's own name.
        if (!enabled) return null;
        Integer rgb = CACHE.get(Compat.id(info));
        // A missing entry covers both an unmarked player and one not yet looked up; the two cannot
        // be told apart here.
        if (rgb == null) return null; // not on ZalsaVik (or not checked yet): untouched
        if (!hookLogged) {
            hookLogged = true;
            LOG.info("The TAB list hook works: the logo is drawn next to ZalsaVik players");
        }
        // With colors off, the logo is always drawn white, whatever the rank color.
        return Compat.build(original, colors ? rgb : 0xFFFFFF);
    }

}
