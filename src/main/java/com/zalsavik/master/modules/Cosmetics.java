/*
 * Swaps a player's cape and elytra textures for a cape looked up through RcNet, downloading each
 * cape image in the background. apply is called with a skin and either returns a rebuilt skin
 * using a texture already in READY, or calls start and returns the skin untouched. start fetches
 * the PNG asynchronously, then moves to the game thread to decode and register it, and only then
 * fills READY, so a later apply call picks it up. READY and TRIED are concurrent maps because the
 * HTTP callback and the game thread both touch this state.
 */
package com.zalsavik.master.modules;

import com.mojang.blaze3d.platform.NativeImage;
import com.zalsavik.master.Master;
import com.zalsavik.master.Modules;
import com.zalsavik.master.RcNet;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Shows the capes that ZalsaVik players chose (and the one you picked).
 *
 * The cape image is downloaded from the API and registered as a dynamic texture;
 * once it is ready, it replaces the cape and elytra textures of the player's skin.
 */
public final class Cosmetics extends com.zalsavik.master.Module {
    /**
     * The API base can be overridden with the zalsavik.api system property; request URLs are
     * built by appending a path to it.
     */
    private static final String BASE =
            System.getProperty("zalsavik.api", "https://api.example");
    /**
     * One shared client for all downloads; the 5-second limit covers only opening the connection,
     * while the whole request has its own timeout in start.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5)).build();

    /** "id:v" -> registered texture, ready. */
    private static final Map<String, Identifier> READY = new ConcurrentHashMap<>();
    /** Already tried (avoids repeating while it loads or fails). */
    private static final Map<String, Long> TRIED = new ConcurrentHashMap<>();

    public Cosmetics() {
        super("cosmetics", "Cosmetics", "Shows the capes that ZalsaVik players chose (and yours). Pick yours in the launcher: account menu, Cosmetics.", Category.VISUAL, true);
    }

    /** Is the module on? */
    public static boolean active() {
        var m = Modules.get("cosmetics");
        return m != null && m.enabled();
    }

    /**
     * Returns the skin with the chosen cape as cape and elytra texture once it is loaded;
     * otherwise starts the download and returns the skin unchanged.
     */
    public static PlayerSkin apply(PlayerInfo info, PlayerSkin skin) {
        try {
            // Any failure in this method, including a null info, lands in the catch and returns
            // the skin unchanged, so a cape problem never breaks skin rendering.
            if (skin == null || !active()) return skin;
            RcNet.Info i = RcNet.of(info.getProfile().id());
            // A cape id of zero or less means no cape was chosen, so the vanilla skin stays.
            if (i == null || i.capeId() <= 0) return skin;

            // The key holds the version too, so a new version under the same id is downloaded and
            // registered again, e.g. capeId 7 and version 3 give "7:3".
            String key = i.capeId() + ":" + i.capeV();
            Identifier id = READY.get(key);
            if (id == null) { start(key, i.capeId(), i.capeV()); return skin; }

            // The same texture fills both the cape and the elytra slots; body, model and secure
            // flag are copied from the original skin.
            ClientAsset.Texture t = new ClientAsset.ResourceTexture(id);
            return new PlayerSkin(skin.body(), t, t, skin.model(), skin.secure());
        } catch (Throwable t) {
            return skin;
        }
    }

    /**
     * Throttles by key: a call within 60 seconds of the last attempt returns at once, so repeated
     * frames while a download is in flight, or after it failed, start no new request; after a
     * minute a failed cape is tried again.
     */
    private static void start(String key, int id, int v) {
        long now = System.currentTimeMillis();
        Long last = TRIED.get(key);
        if (last != null && now - last < 60_000) return;
        TRIED.put(key, now);

        HttpRequest req = HttpRequest
                .newBuilder(URI.create(BASE + "/api/cosmetic-file?id=" + id
                        + "&name=cape.png&v=" + v))
                .timeout(Duration.ofSeconds(10))
                .header("User-Agent", "ZalsaVikMaster/2.1").GET().build();
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofByteArray())
                .thenAccept(res -> {
                    // Responses that are not 200, or whose body is under 60 or over 400000 bytes,
                    // are dropped silently; TRIED still holds the key, so a retry waits the full
                    // minute.
                    if (res.statusCode() != 200 || res.body().length < 60 || res.body().length > 400000) return;
                    // reading the PNG + registering the texture on the render thread.
                    byte[] bytes = res.body();
                    Minecraft mc = Minecraft.getInstance();
                    // The decode and registration are queued on the game thread through
                    // mc.execute, and READY is only filled after registration succeeds.
                    mc.execute(() -> {
                        try {
                            NativeImage img = NativeImage.read(new java.io.ByteArrayInputStream(bytes));
                            String path = "cape/" + id + "_" + v;
                            mc.getTextureManager().register(
                                    Identifier.fromNamespaceAndPath("redclientmaster", "textures/" + path + ".png"),
                                    new DynamicTexture(() -> "ZalsaVik cape", img));
                            READY.put(key, Identifier.fromNamespaceAndPath("redclientmaster", path));
                        } catch (Throwable t) {
                            // On failure READY stays without the key, so apply keeps starting
                            // throttled retries once a minute.
                            Master.LOGGER.warn("Could not load the cape {}", key, t);
                        }
                    });
                });
    }
}
