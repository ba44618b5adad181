/*
 * Builds and owns the single list of every client module, with most text HUD lines defined inline
 * as lambdas that turn the game state into one string. registerAll must run first: it fills ALL,
 * gives some modules a running slot number, reorders the list from the saved config, and on a
 * fresh config switches on a default set. The per-tick, per-frame and overlay dispatchers, the
 * preset and reset helpers, and the two move methods all walk that same shared ALL list. The move
 * methods write the order back into Config so that the next registerAll can restore it.
 */
package com.zalsavik.master;

import com.zalsavik.master.modules.ArmorStatus;
import com.zalsavik.master.modules.ArmorWarning;
import com.zalsavik.master.modules.AutoReconnect;
import com.zalsavik.master.modules.BetterCrashes;
import com.zalsavik.master.modules.BetterPacks;
import com.zalsavik.master.modules.Combo;
import com.zalsavik.master.modules.Cosmetics;
import com.zalsavik.master.modules.CustomCrosshair;
import com.zalsavik.master.modules.DeathCounter;
import com.zalsavik.master.modules.DeathLocation;
import com.zalsavik.master.modules.DebugView;
import com.zalsavik.master.modules.Extras;
import com.zalsavik.master.modules.FreeLook;
import com.zalsavik.master.modules.Guis;
import com.zalsavik.master.modules.HitSound;
import com.zalsavik.master.modules.Hypixel;
import com.zalsavik.master.modules.Keystrokes;
import com.zalsavik.master.modules.LowHealth;
import com.zalsavik.master.modules.LowMemory;
import com.zalsavik.master.modules.MiniMap;
import com.zalsavik.master.modules.ModdedLabel;
import com.zalsavik.master.modules.MuteBackground;
import com.zalsavik.master.modules.NoBobbing;
import com.zalsavik.master.modules.Odometer;
import com.zalsavik.master.modules.PotionHud;
import com.zalsavik.master.modules.SafeFonts;
import com.zalsavik.master.modules.Skyblock;
import com.zalsavik.master.modules.Speed;
import com.zalsavik.master.modules.TabBadge;
import com.zalsavik.master.modules.TimeChanger;
import com.zalsavik.master.modules.ToggleSneak;
import com.zalsavik.master.modules.ToggleSprint;
import com.zalsavik.master.modules.UnfocusedFps;
import com.zalsavik.master.modules.Waypoints;
import com.zalsavik.master.modules.WeatherChanger;
import com.zalsavik.master.modules.WindowTitle;
import com.zalsavik.master.modules.Zoom;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Every module. HUD modules render to text lines; action modules carry logic
 * without a HUD element. Per-module settings are saved in opts.
 */
public final class Modules {

    /**
     * Shared, mutable registry that every other method here reads; its order is the display order
     * and is rewritten by registerAll and move.
     */
    public static final List<Module> ALL = new ArrayList<>();

    private Modules() {
    }

    /**
     * Linear search by id that returns the first match, or null when no module has that id, so
     * callers must check for null.
     */
    public static Module get(String id) {
        for (Module m : ALL) {
            if (m.id.equals(id)) return m;
        }
        return null;
    }

    /** All HUD modules, in module order. */
    public static List<HudModule> huds() {
        // Filters ALL with a pattern-matching instanceof, so the result keeps registration or
        // saved order and is a fresh list that callers may change freely.
        List<HudModule> out = new ArrayList<>();
        for (Module m : ALL) {
            if (m instanceof HudModule h) out.add(h);
        }
        return out;
    }

    /**
     * Indexed by yaw divided into 45° steps, starting at yaw 0, which the direction HUD labels
     * "S", and turning clockwise through W at 90 and N at 180.
     */
    private static final String[] COMPASS =
            {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};

    /**
     * 24-hour hours and minutes, e.g. 14:05, never AM/PM.
     */
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Captured when the class is initialised, so the session timer counts from the first use of
     * Modules, not from when a world is joined.
     */
    private static final long SESSION_START = System.currentTimeMillis();

    /**
     * Running counter handed out by next(); each call to text() or next() takes the next value, so
     * the numbers follow registration order, not the saved display order.
     */
    private static int slot;

    private static int next() {
        return slot++;
    }

    /**
     * Wraps a Minecraft-to-String function as a TextHud and takes the next slot, so every inline
     * HUD below uses up one slot number.
     */
    private static TextHud text(String id, String name, String desc,
                                java.util.function.Function<Minecraft, String> fn) {
        return new TextHud(id, name, desc, next(), fn);
    }

    /**
     * Must run once, before any other method here: ALL is never cleared in this method, so a
     * second call would append every module again and keep counting slots from where it stopped.
     */
    public static void registerAll() {
        // Read before any module is registered, so it reflects only the config as loaded; an empty
        // module map means no settings were ever stored.
        boolean firstRun = Config.get().modules.isEmpty();

        // --- Core HUD ---
        ALL.add(text("fps", "FPS", "Frames per second.", mc -> "FPS: " + mc.getFps()));
        // The left and right counts come from Cps, and the HUD only formats them.
        ALL.add(text("cps", "CPS", "Clicks per second (left | right).",
                mc -> "CPS: " + Cps.left() + " | " + Cps.right()));
        ALL.add(new Keystrokes());
        // Floor, not a cast, so negative positions round down: x = -0.3 shows -1, where (int)
        // would show 0.
        ALL.add(text("coords", "Coordinates", "Your X, Y and Z position.", mc -> {
            if (mc.player == null) return "XYZ: -";
            return "XYZ: " + (int) Math.floor(mc.player.getX()) + " / "
                    + (int) Math.floor(mc.player.getY()) + " / " + (int) Math.floor(mc.player.getZ());
        }));
        ALL.add(text("direction", "Direction", "Which way you are facing.", mc -> {
            if (mc.player == null) return "Facing: -";
            // Double modulo maps any yaw into [0, 360); yaw -90 gives ((-90 % 360) + 360) % 360 =
            // 270.
            double yaw = ((mc.player.getYRot() % 360f) + 360f) % 360f;
            // Rounds to the nearest 45° sector, and floorMod folds 8 back to 0: yaw 270 gives
            // 270/45 = 6, which is "E"; yaw 350 rounds to 8, which wraps to "S".
            return "Facing: " + COMPASS[Math.floorMod((int) Math.round(yaw / 45.0), 8)];
        }));
        ALL.add(text("ping", "Ping", "Your latency to the server.", mc -> {
            ClientPacketListener c = mc.getConnection();
            if (c == null || mc.player == null) return "Ping: -";
            PlayerInfo info = c.getPlayerInfo(mc.player.getUUID());
            // Shows 0 ms when the player has no tab-list entry yet, rather than a dash.
            return "Ping: " + (info != null ? info.getLatency() : 0) + " ms";
        }));
        ALL.add(text("clock", "Clock", "The time on your computer.",
                mc -> LocalTime.now().format(CLOCK)));
        ALL.add(text("memory", "Memory", "How much RAM the game is using.", mc -> {
            Runtime r = Runtime.getRuntime();
            // Shifting right by 20 divides by 1,048,576, so bytes become whole MiB; 536,870,912
            // bytes shows 512. Used memory is total minus free, and the second figure is the
            // heap's upper limit.
            return "RAM: " + ((r.totalMemory() - r.freeMemory()) >> 20) + " / "
                    + (r.maxMemory() >> 20) + " MB";
        }));
        ALL.add(new Speed());
        ALL.add(new ArmorStatus());
        ALL.add(new PotionHud());
        // Health uses one decimal place; absorption is appended, rounded to a whole number, only
        // when it is above zero, so 20 health with 4 absorption reads "HP: 20.0 (+4)".
        ALL.add(text("health", "Health", "Your hearts as a number.", mc -> {
            if (mc.player == null) return "HP: -";
            float abs = mc.player.getAbsorptionAmount();
            return String.format("HP: %.1f", mc.player.getHealth())
                    + (abs > 0 ? String.format(" (+%.0f)", abs) : "");
        }));
        // Shows both the food level and the hidden saturation on one line.
        ALL.add(text("hunger", "Hunger", "Food level and saturation.", mc -> {
            if (mc.player == null) return "Food: -";
            return String.format("Food: %d (sat %.1f)", mc.player.getFoodData().getFoodLevel(),
                    mc.player.getFoodData().getSaturationLevel());
        }));
        ALL.add(new Combo());
        // Reads the distance stored by the Combo module, so the value stays at the last hit until
        // another hit replaces it.
        ALL.add(text("reach", "Reach Display", "Distance of your last hit.",
                mc -> String.format("Reach: %.2f", Combo.lastReach())));
        // Returns the bare address with no prefix, and "Singleplayer" when there is no server data
        // or no address.
        ALL.add(text("server", "Server Address", "The server you are playing on.", mc -> {
            ServerData sd = mc.getCurrentServer();
            return sd == null || sd.ip == null ? "Singleplayer" : sd.ip;
        }));
        ALL.add(text("held", "Held Item", "Name and durability of your held item.", mc -> {
            if (mc.player == null) return "-";
            ItemStack st = mc.player.getInventory().getSelectedItem();
            if (st == null || st.isEmpty()) return "Hand";
            String n = st.getHoverName().getString();
            // Remaining durability is max minus damage: a 250-durability tool with 10 damage shows
            // "240/250"; items that cannot be damaged show only their name.
            return st.isDamageableItem()
                    ? n + " " + (st.getMaxDamage() - st.getDamageValue()) + "/" + st.getMaxDamage()
                    : n;
        }));
        ALL.add(text("item_count", "Item Counter",
                "How many of your held item you carry.", mc -> {
            if (mc.player == null) return "Items: -";
            ItemStack held = mc.player.getInventory().getSelectedItem();
            if (held == null || held.isEmpty()) return "Items: 0";
            int n = 0;
            net.minecraft.world.entity.player.Inventory inv = mc.player.getInventory();
            // Walks every slot the inventory reports and adds up the stack counts whose Item
            // matches the held one, so 32 + 64 arrows across two slots reads 96.
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack st = inv.getItem(i);
                if (!st.isEmpty() && st.getItem() == held.getItem()) n += st.getCount();
            }
            return "Items: " + n;
        }));
        // Uses the biome's registry key path passed through Util.pretty, and "Unknown" when the
        // biome holder has no key.
        ALL.add(text("biome", "Biome", "The biome you are standing in.", mc -> {
            if (mc.player == null || mc.level == null) return "Biome: -";
            return "Biome: " + mc.level.getBiomeManager().getBiome(mc.player.blockPosition())
                    .unwrapKey().map(k -> Util.pretty(k.identifier().getPath())).orElse("Unknown");
        }));
        // Raw block light at the player's block position, shown as a plain number.
        ALL.add(text("light", "Light Level", "Light where you stand (mobs spawn in the dark).", mc -> {
            if (mc.player == null || mc.level == null) return "Light: -";
            return "Light: " + mc.level.getMaxLocalRawBrightness(mc.player.blockPosition());
        }));
        ALL.add(text("looking", "Looking At", "The block or mob under your crosshair.", mc -> {
            HitResult hit = mc.hitResult;
            if (hit == null || mc.level == null) return "Looking at: -";
            // An entity under the crosshair is named by its display name, so custom names show
            // instead of the type.
            if (hit instanceof EntityHitResult e) return "Looking at: " + e.getEntity().getDisplayName().getString();
            // A BlockHitResult can also report a miss, so the type check keeps empty air from
            // being named as a block.
            if (hit instanceof BlockHitResult b && hit.getType() == HitResult.Type.BLOCK) {
                return "Looking at: " + mc.level.getBlockState(b.getBlockPos())
                        .getBlock().getName().getString();
            }
            return "Looking at: -";
        }));
        // Counts tab-list entries on the connection, so it reads 0 on the title screen.
        ALL.add(text("players", "Players Online", "How many players are in the tab list.", mc -> {
            ClientPacketListener c = mc.getConnection();
            return "Players: " + (c == null ? 0 : c.getOnlinePlayers().size());
        }));
        ALL.add(text("session", "Session Timer", "How long you have been playing.", mc -> {
            long s = (System.currentTimeMillis() - SESSION_START) / 1000;
            // Splits whole seconds into h:mm:ss; s = 3725 gives 1:02:05. Hours are not wrapped, so
            // long sessions just grow.
            return String.format("Session: %d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }));
        // Unlike "server", this one shows a dash when there is no player, and it prefixes the
        // address with "Server: ".
        ALL.add(text("server_ip", "Server Address", "The address of the server you are on.", mc -> {
            ServerData sd = mc.getCurrentServer();
            if (mc.player == null) return "Server: -";
            return sd == null ? "Singleplayer" : "Server: " + sd.ip;
        }));
        // Shifting by 4 divides by 16 with floor, and & 15 keeps the offset inside the chunk,
        // which also works for negatives: x = -1 is chunk -1, offset 15; x = 37 is chunk 2, offset
        // 5.
        ALL.add(text("chunk", "Chunk", "The chunk you are in, and where you stand inside it.", mc -> {
            if (mc.player == null) return "Chunk: -";
            int x = (int) Math.floor(mc.player.getX());
            int z = (int) Math.floor(mc.player.getZ());
            return "Chunk: " + (x >> 4) + ", " + (z >> 4) + "  (" + (x & 15) + ", " + (z & 15) + ")";
        }));
        ALL.add(text("rotation", "Yaw / Pitch", "Where you are looking, in degrees.", mc -> {
            if (mc.player == null) return "Yaw/Pitch: -";
            // Wraps yaw into [-180, 180): a raw yaw of 270 gives ((450 % 360) + 360) % 360 - 180 =
            // -90. Pitch is shown as the game reports it.
            float yaw = ((mc.player.getYRot() + 180f) % 360f + 360f) % 360f - 180f;
            return String.format("Yaw/Pitch: %.1f / %.1f", yaw, mc.player.getXRot());
        }));
        ALL.add(text("xp_level", "XP Level", "Your experience level.",
                mc -> mc.player == null ? "XP: -" : "XP level: " + mc.player.experienceLevel));
        // Converts to the other dimension's coordinates using the Nether's 1:8 scale, on X and Z
        // only.
        ALL.add(text("nether_coords", "Nether Coordinates",
                "Where you are in the other dimension (Overworld / 8, Nether x 8).", mc -> {
                    if (mc.player == null || mc.level == null) return "Nether: -";
                    // Any dimension whose id path contains "nether" counts as the Nether; every
                    // other dimension is treated like the Overworld.
                    boolean nether = mc.level.dimension().identifier().getPath().contains("nether");
                    // Overworld x = 800 shows Nether 100 (×0.125); Nether x = 100 shows Overworld
                    // 800 (×8).
                    double f = nether ? 8.0 : 0.125;
                    return (nether ? "Overworld: " : "Nether: ")
                            + (int) Math.floor(mc.player.getX() * f) + " / "
                            + (int) Math.floor(mc.player.getZ() * f);
                }));
        // The level's player list includes you, so one is subtracted and clamped at 0.
        ALL.add(text("nearby", "Nearby Players", "How many other players are loaded around you.",
                mc -> mc.level == null || mc.player == null ? "Nearby: -"
                        : "Nearby: " + Math.max(0, mc.level.players().size() - 1)));
        // Uses the main-hand item only; the same subtraction as "held" gives the remaining uses.
        ALL.add(text("durability", "Held Durability",
                "How much is left in the tool or weapon in your hand.", mc -> {
                    if (mc.player == null) return "Durability: -";
                    ItemStack st = mc.player.getMainHandItem();
                    return st.isDamageableItem()
                            ? "Durability: " + (st.getMaxDamage() - st.getDamageValue())
                            + "/" + st.getMaxDamage()
                            : "Durability: -";
                }));
        // Day, then month, then year, taken from the computer's clock; the formatter is built on
        // every call.
        ALL.add(text("date", "Date", "Today's date.",
                mc -> LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        ALL.add(text("saturation", "Saturation",
                "How full your hidden saturation bar is (how long you stay fed).",
                mc -> mc.player == null ? "Saturation: -"
                        : String.format("Saturation: %.1f", mc.player.getFoodData().getSaturationLevel())));
        // Integer percent of max air: 150 of 300 shows 50%. max(1, …) avoids dividing by zero, and
        // the outer max keeps negative air at 0%.
        ALL.add(text("air", "Air Supply", "How much air you have left underwater.", mc -> {
            if (mc.player == null) return "Air: -";
            return "Air: " + Math.max(0, mc.player.getAirSupply() * 100 / Math.max(1, mc.player.getMaxAirSupply())) + "%";
        }));
        ALL.add(text("absorption", "Absorption", "Your yellow absorption hearts (golden apples, totems).",
                mc -> mc.player == null ? "Absorption: -"
                        : String.format("Absorption: %.0f", mc.player.getAbsorptionAmount())));
        // Delta movement is per tick; ×20 ticks a second gives blocks per second, so -0.5 per tick
        // shows -10.0 b/s, with negative meaning falling.
        ALL.add(text("vspeed", "Vertical Speed", "How fast you go up or down, in blocks per second.",
                mc -> mc.player == null ? "Y speed: -"
                        : String.format("Y speed: %.1f b/s", mc.player.getDeltaMovement().y * 20.0)));
        ALL.add(new Odometer());
        // Built by a factory in Extras, and takes a slot like the inline text HUDs.
        ALL.add(Extras.sprintIndicator(next()));
        ALL.add(text("game_time", "Game Time", "The time of day inside Minecraft (06:00 is sunrise).", mc -> {
            if (mc.level == null) return "Time: -";
            // Day time is taken from TimeChanger.real and reduced to the 0–23999 ticks of one day.
            long d = TimeChanger.real(mc.level) % 24000L;
            // Tick 0 is 06:00, so hours are shifted by 6 and wrapped at 24; each 1000 ticks is one
            // hour. d = 6500 gives (6 + 6) % 24 = 12 and 500 × 60 / 1000 = 30, so 12:30; d = 18000
            // gives 00:00.
            return String.format("Time: %02d:%02d", (d / 1000 + 6) % 24, d % 1000 * 60 / 1000);
        }));
        // Counts from Day 1: ticks 0–23999 are Day 1 and tick 24000 is Day 2.
        ALL.add(text("day_counter", "Day Counter", "How many Minecraft days the world has lasted.",
                mc -> mc.level == null ? "Day: -" : "Day " + (TimeChanger.real(mc.level) / 24000 + 1)));

        // --- Feature HUDs ---------------------------------------------------
        ALL.add(new Waypoints(next()));
        // Modules built with next() take a slot in registration order; modules built without it,
        // such as Speed or Zoom, take none here.
        ALL.add(new DeathCounter(next()));

        // --- Key-grabbing modules -------------------------------------------
        ALL.add(new Zoom());
        ALL.add(new FreeLook());
        ALL.add(new ToggleSprint());
        ALL.add(new ToggleSneak());

        // --- Screens + client quality-of-life --------------------------------
        ALL.add(new Guis());
        ALL.add(new ChatTime());
        ALL.add(new NoBobbing());
        ALL.add(new TabBadge());
        ALL.add(new ModdedLabel());
        ALL.add(new SafeFonts());
        ALL.add(new BetterPacks());
        ALL.add(new LowMemory());
        ALL.add(new MuteBackground());
        // Each OptModule gets an id, label, description, category, an accessor for one vanilla
        // option and the value tied to it; the value's type must suit that option (enum, Boolean,
        // Integer or Double).
        ALL.add(new OptModule<>("no_narrator", "Narrator Off",
                "Turns the narrator off, so Ctrl+B cannot start it by accident.",
                Module.Category.UTILITY, o -> o.narrator(), NarratorStatus.OFF));
        ALL.add(new OptModule<>("no_realms_notif", "Realms Notifications Off",
                "No Realms pop-ups and invites on the title screen.",
                Module.Category.UTILITY, o -> o.realmsNotifications(), Boolean.FALSE));
        ALL.add(new WeatherChanger());
        ALL.add(new WindowTitle());

        // --- Crash + disconnect quality of life ------------------------------
        ALL.add(new BetterCrashes());
        ALL.add(new AutoReconnect());
        ALL.add(new DeathLocation());

        // --- Game settings in one click ---------------------------------------
        ALL.add(new UnfocusedFps());
        // The Double 15.0 given for gamma, like the other numeric targets below, is passed as is
        // to the OptModule.
        ALL.add(new OptModule<>("fullbright", "Fullbright", "Makes everything bright (some servers do not allow this).",
                Module.Category.VISUAL, o -> o.gamma(), 15.0));
        ALL.add(new OptModule<>("particles", "Reduce Particles", "Fewer particles for more FPS.",
                Module.Category.PERFORMANCE, o -> o.particles(), ParticleStatus.MINIMAL));
        ALL.add(new OptModule<>("clouds", "Clouds Off", "Turns the clouds off for more FPS.",
                Module.Category.PERFORMANCE, o -> o.cloudStatus(), CloudStatus.OFF));
        ALL.add(new OptModule<>("shadows", "Entity Shadows Off", "Removes the dark circles under mobs.",
                Module.Category.PERFORMANCE, o -> o.entityShadows(), Boolean.FALSE));
        ALL.add(new OptModule<>("low_render", "Low Render Distance",
                "Sets the render distance to 8 chunks for more FPS.",
                Module.Category.PERFORMANCE, o -> o.renderDistance(), 8));
        ALL.add(new OptModule<>("low_sim", "Low Simulation Distance",
                "Sets the simulation distance to 5 chunks, so less is calculated around you.",
                Module.Category.PERFORMANCE, o -> o.simulationDistance(), 5));
        ALL.add(new OptModule<>("no_vsync", "VSync Off", "Turns VSync off (can give more FPS, may tear).",
                Module.Category.PERFORMANCE, o -> o.enableVsync(), Boolean.FALSE));
        ALL.add(new OptModule<>("no_blend", "Biome Blend Off", "No color blending between biomes, a little faster.",
                Module.Category.PERFORMANCE, o -> o.biomeBlendRadius(), 0));
        ALL.add(new OptModule<>("no_ao", "Smooth Lighting Off", "Flat lighting on blocks, faster on weak computers.",
                Module.Category.PERFORMANCE, o -> o.ambientOcclusion(), Boolean.FALSE));
        ALL.add(new OptModule<>("no_menu_blur", "Menu Blur Off", "No blur behind menus.",
                Module.Category.PERFORMANCE, o -> o.menuBackgroundBlurriness(), 0));
        ALL.add(new OptModule<>("no_screen_fx", "Distortion Effects Off",
                "No nausea and portal wobble on the screen.",
                Module.Category.VISUAL, o -> o.screenEffectScale(), 0.0));
        ALL.add(new OptModule<>("no_dyn_fov", "Dynamic FOV Off",
                "The field of view stays the same when you sprint or use speed.",
                Module.Category.VISUAL, o -> o.fovEffectScale(), 0.0));
        ALL.add(new OptModule<>("no_hurt_tilt", "No Damage Shake",
                "The camera does not tilt when you take damage.",
                Module.Category.VISUAL, o -> o.damageTiltStrength(), 0.0));
        ALL.add(new OptModule<>("no_lightning", "No Lightning Flash", "Hides the bright flash of lightning.",
                Module.Category.VISUAL, o -> o.hideLightningFlash(), Boolean.TRUE));
        ALL.add(new OptModule<>("no_autojump", "Auto Jump Off", "Turns auto jump off.",
                Module.Category.UTILITY, o -> o.autoJump(), Boolean.FALSE));

        // --- Visuals ---------------------------------------------------------
        ALL.add(new CustomCrosshair());
        ALL.add(new TimeChanger());
        ALL.add(new Cosmetics());
        ALL.add(DebugView.hitboxes());
        ALL.add(DebugView.chunkBorders());

        // --- Maps + health awareness -----------------------------------------
        ALL.add(new MiniMap(next()));
        ALL.add(new LowHealth());
        ALL.add(new ArmorWarning());

        // --- Hypixel + general PvP -------------------------------------------
        ALL.add(Hypixel.gameHud(next()));
        ALL.add(Hypixel.bedwarsHud(next()));
        ALL.add(Hypixel.skywarsHud(next()));
        ALL.add(new Hypixel.AutoGg());
        ALL.add(new Hypixel.AutoGl());
        ALL.add(new Hypixel.LobbySpam());
        ALL.add(new Hypixel.Mention());
        ALL.add(Extras.targetInfo(next()));
        ALL.add(Extras.itemCounters(next()));
        ALL.add(new HitSound());
        ALL.add(new Extras.ChatCleaner());
        ALL.add(new Extras.ChatAlerts());
        ALL.add(new Extras.QuickKeys());

        // --- Hypixel SkyBlock -------------------------------------------------
        ALL.add(Skyblock.stats(next()));
        ALL.add(Skyblock.bars(next()));
        ALL.add(Skyblock.dateTime(next()));
        ALL.add(Skyblock.slayer(next()));
        ALL.add(Skyblock.dungeon(next()));
        ALL.add(Skyblock.secrets(next()));
        ALL.add(Skyblock.mining(next()));
        ALL.add(new Hypixel.GearScore());
        ALL.add(new Hypixel.DropAlert());

        // Restore the order the user last set (by module id, new ones at the end).
        List<String> saved = Config.get().order;
        if (!saved.isEmpty()) {
            List<Module> sorted = new ArrayList<>(ALL);
            // Sorts a copy and then refills ALL, so nothing outside sees a half-sorted list.
            // List.sort is stable, so every unknown id gets the same key 100000 and those modules
            // keep their registration order behind the saved ones.
            sorted.sort(java.util.Comparator.comparingInt((Module m) -> {
                int i = saved.indexOf(m.id);
                // 100000 is any rank larger than a saved list can reach; if saved is [zoom, fps],
                // zoom sorts first, then fps, then everything else in registration order.
                return i < 0 ? 100000 : i;
            }));
            // Slot numbers were already given out above, so reordering changes list order only and
            // not the slots.
            ALL.clear();
            ALL.addAll(sorted);
        }

        // Runs after the reorder, so it applies to whatever order is now in place; it only flips
        // flags on the state object and writes the config once.
        if (firstRun) {
            // The first-run default set; an id with no matching module is skipped without error.
            Set<String> on = Set.of("fps", "cps", "keystrokes", "coords", "armor", "potions");
            for (Module m : ALL) {
                if (on.contains(m.id)) m.state().enabled = true;
            }
            Config.save();
        }
    }

    /**
     * Swap the module with the nearest module in the given direction that
     * "inView" accepts, and save the order.
     */
    public static void move(Module m, int dir, java.util.function.Predicate<Module> inView) {
        // Finds m by identity in ALL; the loop then walks outward one step at a time in the
        // direction of dir.
        int i = ALL.indexOf(m);
        // Modules the predicate rejects are stepped over, so a move jumps past hidden ones to the
        // next visible one; when none is found, nothing changes and nothing is saved.
        for (int j = i + dir; j >= 0 && j < ALL.size(); j += dir) {
            if (inView.test(ALL.get(j))) {
                // A plain swap of the two positions: the modules between them stay where they are.
                ALL.set(i, ALL.get(j));
                ALL.set(j, m);
                // The saved order is rebuilt from the whole of ALL, not patched, so after any move
                // it lists every current module id.
                List<String> ids = Config.get().order;
                ids.clear();
                for (Module x : ALL) ids.add(x.id);
                Config.save();
                return;
            }
        }
    }

    /** The "New" section: its own order, separate from the main one. */
    public static final java.util.List<String> NEW_ORDER = java.util.List.of(
            "guis", "cosmetics", "minimap", "time_changer", "hitboxes", "chunk_borders",
            "safe_fonts", "better_packs", "low_memory", "mute_background", "no_narrator",
            "no_realms_notif", "window_title", "weather", "day_counter", "game_time",
            "deaths", "waypoints", "vspeed", "absorption", "air", "saturation",
            "freelook", "no_autojump", "no_lightning", "no_hurt_tilt", "no_dyn_fov",
            "no_screen_fx", "no_menu_blur", "no_ao", "no_blend", "no_vsync",
            "low_sim", "low_render", "date", "durability", "nearby", "nether_coords",
            "xp_level", "rotation", "chunk", "server_ip", "unfocused_fps",
            "death_location", "auto_reconnect", "better_crashes");

    /**
     * Set form of NEW_ORDER, used for membership checks in newOrder.
     */
    public static final java.util.Set<String> NEW_IDS = java.util.Set.copyOf(NEW_ORDER);

    /** The New order: ids missing from the saved order first, then the saved ones. */
    public static java.util.List<String> newOrder() {
        // Builds a fresh list on every call from the fixed NEW_ORDER and the saved newOrder, so it
        // never changes the saved list.
        java.util.List<String> saved = Config.get().newOrder;
        java.util.List<String> out = new java.util.ArrayList<>();
        // Ids not yet saved come first, in NEW_ORDER order; with saved = [waypoints, guis], every
        // other New id comes first, followed by waypoints and then guis.
        for (String id : NEW_ORDER) {
            if (!saved.contains(id)) out.add(id);
        }
        // Saved ids are kept in their saved order, but only if they are still New ids, and never
        // twice.
        for (String id : saved) {
            // The out.contains check also drops duplicates that may be in the saved list.
            if (NEW_IDS.contains(id) && !out.contains(id)) out.add(id);
        }
        return out;
    }

    /** Move a module within the New section. */
    public static void moveNew(Module m, int dir, java.util.function.Predicate<Module> inView) {
        // Works on a freshly built newOrder, so ids saved earlier and ids added since are both in
        // the list it moves within.
        java.util.List<String> order = newOrder();
        // The position is found by id, so m must belong to the New section for the swap to make
        // sense.
        int i = order.indexOf(m.id);
        for (int j = i + dir; j >= 0 && j < order.size(); j += dir) {
            Module other = get(order.get(j));
            // Ids with no registered module, or whose module the predicate rejects, are skipped,
            // so the swap lands on the nearest visible New module.
            if (other == null || !inView.test(other)) continue;
            order.set(i, order.get(j));
            order.set(j, m.id);
            // Stores the whole merged list, so after the first move every New id is saved and
            // newOrder's "missing ids first" case no longer applies to them.
            Config.get().newOrder = new java.util.ArrayList<>(order);
            Config.save();
            return;
        }
    }

    /** Feature presets: each one only says WHICH modules are on. */
    public static final java.util.Map<String, java.util.Set<String>> PRESETS = java.util.Map.of(
            "PvP", java.util.Set.of("fps", "cps", "keystrokes", "armor", "potions",
                    "combo", "reach", "ping", "toggle_sprint", "zoom", "freelook"),
            "Survival", java.util.Set.of("coords", "direction", "biome", "light",
                    "armor", "clock", "health", "hunger", "held", "looking",
                    "zoom", "waypoints", "deaths", "death_location", "game_time", "day_counter"),
            "Explorer", java.util.Set.of("coords", "direction", "nether_coords", "chunk",
                    "rotation", "biome", "light", "waypoints", "game_time", "day_counter",
                    "death_location", "zoom", "freelook", "clock"),
            "Hypixel", java.util.Set.of("fps", "cps", "keystrokes", "armor", "potions",
                    "ping", "target", "counters", "hit_sound", "chat_clean", "chat_alerts",
                    "hy_lobby", "hy_mention", "low_health", "toggle_sprint", "zoom"),
            "SkyBlock", java.util.Set.of("fps", "ping", "armor", "potions",
                    "hy_skyblock", "sb_bars", "sb_time", "sb_slayer", "sb_dungeon",
                    "sb_secrets", "sb_mining", "hy_gear", "sb_drops", "hy_mention"),
            "Performance", java.util.Set.of("fps", "memory", "particles", "clouds",
                    "shadows", "no_bobbing", "low_render", "low_sim", "no_vsync",
                    "no_ao", "no_blend", "no_menu_blur", "unfocused_fps"),
            "Minimal", java.util.Set.of("fps"));

    /**
     * Adds only an id, label, description and category to Module; everything this module does is
     * handled by code that checks its id or type.
     */
    public static final class ChatTime extends Module {
        public ChatTime() {
            super("chat_time", "Chat Timestamps", "Adds the time in front of every chat message.",
                    Module.Category.UTILITY, false);
        }
    }

    /**
     * Sets every module, HUD or not, to whether its id is in the set, so a preset also turns off
     * everything it does not name; ids with no module are ignored.
     */
    public static void applyPreset(java.util.Set<String> ids) {
        for (Module m : ALL) m.setEnabled(ids.contains(m.id));
    }

    /**
     * Draws overlays only for enabled modules, in ALL order, so later modules draw on top of
     * earlier ones.
     */
    public static void overlayAll(net.minecraft.client.gui.GuiGraphicsExtractor g, Minecraft mc) {
        // Nothing is drawn on menus with no player in the world.
        if (mc == null || mc.player == null) return;
        for (Module m : ALL) {
            if (!m.enabled()) continue;
            try {
                m.overlay(g, mc);
            } catch (Exception ignored) {
                // A broken overlay must not stop the others from drawing.
            }
        }
    }

    /** Turn everything off and put the positions and looks back to their defaults. */
    public static void resetAll() {
        // Resets the look and position of every module's state, but leaves ALL's order and the
        // saved orders as they are.
        for (Module m : ALL) {
            Config.State s = m.state();
            boolean was = s.enabled;
            s.enabled = false;
            if (was) m.onToggle(false); // as setEnabled gives it, without a save per module
            // Scale 1.0, background 35, white text and null position; the null position is the
            // state's only form for "not placed".
            s.scale = 1.0;
            s.bg = 35;
            s.color = 0xFFFFFF;
            s.x = null;
            s.y = null;
            s.opts.clear();
        }
        // One save after the loop, so the file is written once and not once per module.
        Config.save();
    }

    /**
     * Calls tick on every module, enabled or not, so any enabled check must live inside each
     * module's tick.
     */
    public static void tickAll(Minecraft mc) {
        for (Module m : ALL) {
            try {
                m.tick(mc);
            } catch (Exception e) {
                // A failing module is logged with its id and the stack trace and then skipped, so
                // the rest still tick.
                Master.LOGGER.warn("Module {} failed", m.id, e);
            }
        }
    }

    /** Runs every module's per-frame hook; failures are ignored. */
    public static void frameAll(Minecraft mc) {
        // Same walk as tickAll, also regardless of enabled state, but exceptions here are dropped
        // without logging.
        for (Module m : ALL) {
            try {
                m.frame(mc);
            } catch (Exception ignored) {
            }
        }
    }
}
