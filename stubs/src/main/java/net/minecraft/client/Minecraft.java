// Stand-in for the game's Minecraft: the client. Its loop (run) calls runTick, which runs queued
// tasks, one client tick when asked, and draws a frame: the HUD layers, then the open screen. The
// world and the connection exist between joining and leaving.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final Gui gui;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final DebugScreenEntryList debugEntries = new DebugScreenEntryList();
    public final GameRenderer gameRenderer = new GameRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public Entity crosshairPickEntity;
    private ClientPacketListener connection;
    private ServerData currentServer;
    private boolean singleplayer;
    private final Window window = new Window();
    private boolean windowActive = true;
    private volatile boolean running = true;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    /**
     * Every task waits in this queue here, while the game's execute can run a task at once when it
     * is called from the client thread.
     */
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ArrayDeque<Long> frameTimes = new ArrayDeque<>();
    private int ticksToRun, framesToRun;
    /** What the last frame drew. */
    public GuiGraphicsExtractor lastFrame;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        options = new Options(gameDirectory);
        gui = new Gui(this);
        gui.setScreen(new TitleScreen());
    }

    public static Minecraft getInstance() { return instance; }

    /** The client loop: runs the ticks and frames that were asked for. */
    public void run() {
        // The game's loop keeps going until stop() clears running; this one also returns once the
        // ticks and frames it was asked for are used up, and it runs every asked tick before any
        // frame.
        while (running && (ticksToRun > 0 || framesToRun > 0)) {
            boolean tick = ticksToRun > 0;
            if (tick) ticksToRun--; else framesToRun--;
            runTick(tick);
        }
    }

    protected void runTick(boolean advanceGameTime) {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        // At most one tick runs per frame here, while the game runs as many ticks as its timer
        // says have passed, up to ten, and can render a frame with none.
        if (advanceGameTime) tick();
        render();
    }

    /** Runs n client ticks, each with its frame. */
    public void runTicks(int n) {
        ticksToRun = n;
        try { run(); } finally { ticksToRun = 0; }
    }

    /** Draws one frame without a tick and returns what it drew. */
    public GuiGraphicsExtractor runFrame() {
        framesToRun = 1;
        try { run(); } finally { framesToRun = 0; }
        return lastFrame;
    }

    private void tick() {
        Screen s = gui.screen();
        if (s != null) {
            s.tick();
            ScreenEvents.afterTick(s).invoker().afterTick(s);
        }
        if (player != null) {
            // A right click on a block uses the held item on it.
            while (options.keyUse.consumeClick()) {
                if (gui.screen() == null && hitResult instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK)
                    gameMode.useItemOn(player, InteractionHand.MAIN_HAND, b);
            }
            player.setShiftKeyDown(options.keyShift.isDown());
            player.setSprinting(options.keySprint.isDown() && options.keyUp.isDown());
            player.tick();
            level.clock.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void render() {
        long now = System.currentTimeMillis();
        frameTimes.add(now);
        while (now - frameTimes.peekFirst() >= 1000) frameTimes.poll();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (player != null) gameRenderer.mainCamera().update(player, 0);
        gui.extractRenderState(g, DeltaTracker.ZERO);
        Screen s = gui.screen();
        if (s != null) {
            int mx = (int) mouseHandler.xpos(), my = (int) mouseHandler.ypos();
            s.extractRenderState(g, mx, my, 0);
            ScreenEvents.afterExtract(s).invoker().afterExtract(s, g, mx, my, 0);
        }
        lastFrame = g;
    }

    /** Frames drawn in the last second. */
    public int getFps() { return frameTimes.size(); }

    /** The id an offline-mode player of that name has. */
    public static UUID offlineId(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }

    private void enter(ServerData server, String name) {
        UUID id = offlineId(name);
        level = new ClientLevel(Level.OVERWORLD);
        player = new LocalPlayer(this, name, id);
        player.setPos(0, 64, 0);
        player.setDeltaMovement(new net.minecraft.world.phys.Vec3(0, 0, 0));
        level.players().add(player);
        connection = new ClientPacketListener(this);
        connection.addPlayer(new PlayerInfo(new GameProfile(id, name), 0));
        gameMode = new MultiPlayerGameMode(connection);
        currentServer = server;
        singleplayer = server == null;
        gui.setScreen(null);
    }

    /** Opens a singleplayer world. */
    public void joinWorld(String playerName) { enter(null, playerName); }

    /** Joins the server. */
    public void joinServer(ServerData server) { enter(server, "Player"); }

    /** Leaves the world and shows the given screen. */
    public void disconnect(Screen next, boolean keepResourcePacks) {
        // keepResourcePacks is ignored here; the game clears the server's resource packs on
        // disconnect when it is false.
        level = null;
        player = null;
        connection = null;
        gameMode = null;
        currentServer = null;
        singleplayer = false;
        hitResult = null;
        crosshairPickEntity = null;
        gui.setScreen(next);
    }

    public ClientPacketListener getConnection() { return connection; }
    public ServerData getCurrentServer() { return currentServer; }
    public boolean hasSingleplayerServer() { return singleplayer; }
    public Window getWindow() { return window; }
    public boolean isWindowActive() { return windowActive; }
    public void setWindowActive(boolean active) { windowActive = active; }
    public SoundManager getSoundManager() { return soundManager; }
    public TextureManager getTextureManager() { return textureManager; }

    /** Runs the task on the client thread, before the next tick or frame. */
    public void execute(Runnable task) { tasks.add(task); }

    public void updateTitle() {
        window.setTitle("Minecraft 26.3" + (connection == null ? "" : singleplayer ? " - Singleplayer" : " - Multiplayer"));
    }

    public void stop() { running = false; }

    public boolean isRunning() { return running; }

    /** Shuts the client down once the loop has ended. */
    public void destroy() { ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this); }
}
