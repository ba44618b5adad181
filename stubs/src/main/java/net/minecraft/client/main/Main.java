// Stand-in for the game's start: launches the stand-in client with the mods on the classpath
// (reads each fabric.mod.json and calls its "client" entry points), then reads a console on
// standard input that plays the user's hands and the server. "help" lists the commands.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.font.providers.TrueTypeGlyphProviderDefinition;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;

public final class Main {
    /**
     * The effect command builds an effect with a false flag when its id is in this list; the game
     * instead gives each effect its own category.
     */
    private static final List<String> HARMFUL = List.of("poison", "wither", "slowness", "weakness",
            "mining_fatigue", "nausea", "blindness", "hunger", "instant_damage");
    private static Minecraft mc;
    private static Objective sidebar;

    private Main() {}

    /**
     * Unlike the game's launch entry, this reads only --gameDir (default folder "run"), then runs
     * one console line at a time until standard input ends or the client stops. An exception from
     * a line is printed and the loop goes on. At the end the client is stopped and destroyed.
     */
    public static void main(String[] args) throws IOException {
        int i = Arrays.asList(args).indexOf("--gameDir");
        start(Path.of(i >= 0 ? args[i + 1] : "run"));
        System.out.println("[game] ready - type help for the commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; mc.isRunning() && (line = in.readLine()) != null; ) {
            try {
                exec(line);
            } catch (Exception e) {
                System.out.println("[game] " + e);
            }
        }
        mc.stop();
        mc.destroy();
    }

    /** Starts the client in the game folder: the mods' client entry points run, then the client opens. */
    public static Minecraft start(Path gameDir) throws IOException {
        Files.createDirectories(gameDir);
        FabricLoader.getInstance().setGameDir(gameDir);
        List<JsonObject> mods = new ArrayList<>();
        // Fabric Loader normally finds the mods and runs their entry points. Here every
        // fabric.mod.json the class loader can see is parsed directly, and the language namespaces
        // list minecraft first, then each mod id.
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(r).getAsJsonObject());
            }
        }
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        for (JsonObject m : mods) namespaces.add(m.get("id").getAsString());
        Language.load(namespaces);
        // Client entry points run in classpath order before the client exists. A mod without a
        // client entry is skipped, and a class that cannot be found or built stops startup, naming
        // the class.
        for (JsonObject m : mods) {
            JsonObject ep = m.getAsJsonObject("entrypoints");
            if (ep == null || !ep.has("client")) continue;
            for (JsonElement e : ep.getAsJsonArray("client")) {
                try {
                    ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance())
                            .onInitializeClient();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Cannot start " + e.getAsString(), ex);
                }
            }
        }
        mc = new Minecraft(gameDir.toFile());
        return mc;
    }

    /**
     * The count defaults to 1, and the two further numbers are used only when both are given. For
     * example, "give 0 diamond_sword 1 1561 20" gives count 1, then 1561 and 20, while "give 0
     * stone" gives count 1.
     */
    private static ItemStack stack(String[] a, int at) {
        int count = a.length > at + 1 ? Integer.parseInt(a[at + 1]) : 1;
        return a.length > at + 3
                ? new ItemStack(Item.byId(a[at]), count, Integer.parseInt(a[at + 2]), Integer.parseInt(a[at + 3]))
                : new ItemStack(Item.byId(a[at]), count);
    }

    /**
     * Splits on single spaces and keeps the remainder whole, so "chat hello  world" yields "hello
     * world" with its double space. Too few words yield an empty string.
     */
    private static String rest(String line, int words) {
        String[] p = line.trim().split(" ", words + 1);
        return p.length > words ? p[words] : "";
    }

    /** Runs one console line. */
    public static void exec(String line) {
        String[] a = line.trim().split("\\s+");
        ClientPacketListener conn = mc.getConnection();
        switch (a[0]) {
            case "" -> { }
            case "help" -> System.out.println("""
                    join [name] | connect ADDRESS | disconnect [reason] | tick [n] | frame | quit
                    key CODE | keydown CODE | keyup CODE | type TEXT   (SDL scancodes: Right Shift 229, C 6, F6-F8 63-65, Left Alt 226, Esc 41)
                    mouse X Y | turn DX DY | click BUTTON [X Y] | press BUTTON | release BUTTON | scroll N   (buttons: left 1, right 3)
                    chat TEXT | actionbar TEXT | player NAME [UUID] | ping MS | spawn NAME X Y Z | tab | pack URL [required]
                    sidebar TITLE | sidebar off | row SCORE TEXT | team OWNER PREFIX|SUFFIX
                    pos X Y Z | rot YAW PITCH | health H | absorb A | food F SAT | air A | xp L | hurt H
                    effect ID AMPLIFIER TICKS | equip SLOT ID [1 MAX DAMAGE] | give SLOT ID [COUNT MAX DAMAGE] | hold SLOT
                    lore SLOT TEXT | tooltip SLOT | block X Y Z ID | biome ID | light N | weather RAIN THUNDER
                    time TICKS | dimension overworld|the_nether|the_end | target none | target block X Y Z
                    target entity NAME HP MAX DX DY DZ | focus on|off | hud | font NAME | refuse on|off | status""");
            case "join" -> mc.joinWorld(a.length > 1 ? a[1] : "Player");
            case "connect" -> mc.joinServer(new ServerData("Server", a[1]));
            case "disconnect" -> mc.disconnect(new net.minecraft.client.gui.screens.DisconnectedScreen(
                    new net.minecraft.client.gui.screens.TitleScreen(), Component.literal("Connection Lost"),
                    Component.literal(a.length > 1 ? rest(line, 1) : "Disconnected")), false);
            case "tick" -> mc.runTicks(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "frame" -> printFrame(mc.runFrame());
            case "quit" -> mc.stop();
            case "key" -> { mc.keyboardHandler.keyPress(Integer.parseInt(a[1]), true); mc.keyboardHandler.keyPress(Integer.parseInt(a[1]), false); }
            case "keydown" -> mc.keyboardHandler.keyPress(Integer.parseInt(a[1]), true);
            case "keyup" -> mc.keyboardHandler.keyPress(Integer.parseInt(a[1]), false);
            case "type" -> rest(line, 1).codePoints().forEach(mc.keyboardHandler::charTyped);
            case "mouse" -> mc.mouseHandler.onMove(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "turn" -> mc.mouseHandler.onMove(mc.mouseHandler.xpos() + Double.parseDouble(a[1]),
                    mc.mouseHandler.ypos() + Double.parseDouble(a[2]));
            case "click" -> {
                if (a.length > 3) mc.mouseHandler.onMove(Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                mc.mouseHandler.onButton(Integer.parseInt(a[1]), true);
                mc.mouseHandler.onButton(Integer.parseInt(a[1]), false);
            }
            case "press" -> mc.mouseHandler.onButton(Integer.parseInt(a[1]), true);
            case "release" -> mc.mouseHandler.onButton(Integer.parseInt(a[1]), false);
            case "scroll" -> mc.mouseHandler.scroll(Double.parseDouble(a[1]));
            case "chat" -> conn.handleSystemChat(Component.literal(rest(line, 1)), false);
            case "actionbar" -> conn.handleSystemChat(Component.literal(rest(line, 1)), true);
            case "player" -> conn.addPlayer(new PlayerInfo(new GameProfile(a.length > 2 ? UUID.fromString(a[2])
                    : Minecraft.offlineId(a[1]), a[1]), 0));
            case "ping" -> conn.getPlayerInfo(mc.player.getUUID()).setLatency(Integer.parseInt(a[1]));
            case "spawn" -> {
                Player p = new Player(a[1], Minecraft.offlineId(a[1]));
                p.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                mc.level.players().add(p);
            }
            case "tab" -> conn.getOnlinePlayers().forEach(p -> System.out.println("[tab] " + describe(mc.gui.tabList.getNameForDisplay(p))
                    + (p.getSkin().cape() == null ? "" : "  (cape " + p.getSkin().cape().texturePath() + ")")));
            case "pack" -> conn.handleResourcePackPush(new ClientboundResourcePackPushPacket(UUID.randomUUID(), a[1],
                    a.length > 2 && a[2].equals("required")));
            case "sidebar" -> {
                sidebar = a[1].equals("off") ? null : new Objective(Component.literal(rest(line, 1)));
                mc.level.getScoreboard().setDisplayObjective(DisplaySlot.SIDEBAR, sidebar);
            }
            case "row" -> mc.level.getScoreboard().setScore(sidebar, rest(line, 2), Integer.parseInt(a[1]));
            case "team" -> {
                String[] ps = rest(line, 2).split("\\|", -1);
                mc.level.getScoreboard().setPlayersTeam(a[1], new PlayerTeam(Component.literal(ps[0]),
                        Component.literal(ps.length > 1 ? ps[1] : "")));
            }
            case "pos" -> mc.player.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "rot" -> { mc.player.setYRot(Float.parseFloat(a[1])); mc.player.setXRot(Float.parseFloat(a[2])); }
            case "health" -> mc.player.setHealth(Float.parseFloat(a[1]));
            case "absorb" -> mc.player.setAbsorptionAmount(Float.parseFloat(a[1]));
            case "food" -> { mc.player.getFoodData().setFoodLevel(Integer.parseInt(a[1])); mc.player.getFoodData().setSaturation(Float.parseFloat(a[2])); }
            case "air" -> mc.player.setAirSupply(Integer.parseInt(a[1]));
            case "xp" -> mc.player.experienceLevel = Integer.parseInt(a[1]);
            case "hurt" -> mc.player.hurt(Float.parseFloat(a[1]));
            case "effect" -> mc.player.addEffect(new MobEffectInstance(Holder.direct(a[1], new MobEffect(
                    Item.byId(a[1]).name(), !HARMFUL.contains(a[1]))), Integer.parseInt(a[3]), Integer.parseInt(a[2])));
            case "equip" -> mc.player.setItemSlot(EquipmentSlot.valueOf(a[1].toUpperCase()), stack(a, 2));
            case "give" -> mc.player.getInventory().setItem(Integer.parseInt(a[1]), stack(a, 2));
            case "hold" -> mc.player.getInventory().setSelectedSlot(Integer.parseInt(a[1]));
            case "lore" -> mc.player.getInventory().getItem(Integer.parseInt(a[1])).lore().add(Component.literal(rest(line, 2)));
            case "tooltip" -> mc.player.getInventory().getItem(Integer.parseInt(a[1]))
                    .getTooltipLines(Item.TooltipContext.EMPTY, mc.player, TooltipFlag.NORMAL)
                    .forEach(c -> System.out.println("[tooltip] " + c.getString()));
            case "block" -> mc.level.setBlock(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                    Block.byId(a[4]).defaultBlockState());
            case "biome" -> mc.level.getBiomeManager().setBiome("minecraft:" + a[1]);
            case "light" -> mc.level.light = Integer.parseInt(a[1]);
            case "weather" -> { mc.level.rainLevel = Float.parseFloat(a[1]); mc.level.thunderLevel = Float.parseFloat(a[2]); }
            case "time" -> mc.level.clock.set(Long.parseLong(a[1]), 0);
            case "dimension" -> {
                net.minecraft.client.multiplayer.ClientLevel l = new net.minecraft.client.multiplayer.ClientLevel(
                        a[1].equals("the_nether") ? Level.NETHER : a[1].equals("the_end") ? Level.END : Level.OVERWORLD);
                l.players().add(mc.player);
                mc.level = l;
            }
            case "target" -> target(a);
            case "focus" -> mc.setWindowActive(a[1].equals("on"));
            case "hud" -> mc.gui.hud.toggle();
            case "font" -> {
                try {
                    // The resource manager passed here returns an empty stream for any path, so
                    // the font file's content plays no part in whether this succeeds.
                    new TrueTypeGlyphProviderDefinition(Identifier.parse(a[1])).load(id -> new java.io.ByteArrayInputStream(new byte[0]));
                    System.out.println("[game] font " + a[1] + " loaded");
                } catch (IOException e) {
                    System.out.println("[game] font " + a[1] + " was not loaded: " + e.getMessage());
                }
            }
            case "refuse" -> net.minecraft.client.gui.screens.ConnectScreen.refuse = a[1].equals("on");
            case "status" -> status();
            default -> System.out.println("[game] unknown command - type help");
        }
    }

    private static void target(String[] a) {
        mc.crosshairPickEntity = null;
        if (a[1].equals("none")) {
            mc.hitResult = new BlockHitResult(mc.player.getEyePosition(), mc.player.blockPosition(), true);
        } else if (a[1].equals("block")) {
            BlockPos p = new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
            mc.hitResult = new BlockHitResult(new Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5), p, false);
        } else {
            LivingEntity e = new LivingEntity(a[2], UUID.randomUUID());
            e.setMaxHealth(Float.parseFloat(a[4]));
            e.setHealth(Float.parseFloat(a[3]));
            e.setPos(mc.player.getX() + Double.parseDouble(a[5]), mc.player.getY() + Double.parseDouble(a[6]),
                    mc.player.getZ() + Double.parseDouble(a[7]));
            mc.crosshairPickEntity = e;
            mc.hitResult = new EntityHitResult(e, new Vec3(e.getX(), e.getY() + 1, e.getZ()));
        }
    }

    /** A component's text, with the colour of each coloured part in brackets. */
    public static String describe(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c.getStyle().getColor() != null) sb.append(String.format("[#%06X]", c.getStyle().getColor().getValue()));
        sb.append(c instanceof net.minecraft.network.chat.MutableComponent m ? m.text() : c.getString());
        for (Component s : c.getSiblings()) sb.append(describe(s));
        return sb.toString();
    }

    private static void printFrame(GuiGraphicsExtractor g) {
        for (GuiGraphicsExtractor.Op op : g.ops) if (!op.kind().equals("fill") && !op.kind().equals("gradient")) System.out.println("[frame] " + op);
        long fills = g.ops.stream().filter(o -> !o.kind().equals("text") && !o.kind().equals("item")).count();
        System.out.println("[frame] " + fills + " fills; screen: "
                + (mc.gui.screen() == null ? "none" : mc.gui.screen().getClass().getSimpleName() + " \"" + mc.gui.screen().getTitle().getString() + "\""));
    }

    private static void status() {
        System.out.println("[status] window \"" + mc.getWindow().getTitle() + "\", focused " + mc.isWindowActive()
                + ", clipboard \"" + mc.keyboardHandler.getClipboard() + "\"");
        System.out.println("[status] camera yaw " + mc.gameRenderer.mainCamera().yRot() + " pitch "
                + mc.gameRenderer.mainCamera().xRot() + " fov " + mc.gameRenderer.mainCamera().fov()
                + ", view " + mc.options.getCameraType());
        if (mc.player != null) System.out.println("[status] player at " + mc.player.getX() + " " + mc.player.getY() + " "
                + mc.player.getZ() + " yaw " + mc.player.getYRot() + " pitch " + mc.player.getXRot()
                + ", health " + mc.player.getHealth());
        if (mc.level != null) System.out.println("[status] time " + mc.level.clock.totalTicks() + ", rain "
                + mc.level.getRainLevel(0) + ", thunder " + mc.level.getThunderLevel(0));
        System.out.println("[status] gamma " + mc.options.gamma().get() + ", max fps " + mc.options.framerateLimit().get()
                + ", volume " + mc.options.getSoundSourceOptionInstance(net.minecraft.sounds.SoundSource.MASTER).get()
                + ", bob view " + mc.options.bobView().get() + ", render distance " + mc.options.renderDistance().get());
    }
}
