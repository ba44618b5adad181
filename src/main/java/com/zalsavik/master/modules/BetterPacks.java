/*
 * Answers server resource pack pushes according to the mode slider, and empties the saved pack
 * folder on request. mode() reads the registered module by ID and gives 0 when it is missing or
 * disabled. handle sends the replies itself and returns true so the caller skips normal
 * processing; the chat note is queued with mc.execute. tick carries out the one-shot folder
 * cleanup.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Config;
import com.zalsavik.master.Modules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;

/**
 * Server resource packs that never get in your way: mode 0 leaves them to the game,
 * mode 1 skips them while telling the server they loaded, mode 2 declines them.
 * "clean" deletes the saved server packs once and turns itself off.
 */
public final class BetterPacks extends com.zalsavik.master.Module {
    public static final String ID = "better_packs";

    public BetterPacks() {
        super(ID, "BetterPacks",
                "Server resource packs never get in your way: skip them (the server is told they "
                        + "loaded), or decline them, and delete the saved ones.",
                Category.UTILITY, true);
        slider("mode", "Server packs (0 ask as usual, 1 skip, 2 decline)", 0, 2, 1, 1);
        toggle("chat", "Tell me in the chat when a pack was skipped", true);
        toggle("clean", "Delete the saved server packs now (turns itself off)", false);
    }

    public static int mode() {
        com.zalsavik.master.Module m = Modules.get(ID);
        // A disabled module yields 0 whatever the slider says, so every pack is left to the game.
        return m != null && m.enabled() ? (int) m.opt("mode") : 0;
    }

    /**
     * Answers a pushed server pack. Returns true once a reply was sent; false leaves
     * the pack to the normal handling.
     */
    public static boolean handle(ClientCommonPacketListenerImpl listener, ClientboundResourcePackPushPacket packet) {
        int mode = mode();
        if (mode == 0) return false;

        // A required pack is skipped instead of declined.
        if (mode == 2 && packet.required()) mode = 1;
        // mode is reassigned above, so it is not effectively final; this copy is what the chat
        // lambda captures.
        int shown = mode;

        UUID id = packet.id();
        if (mode == 2) {
            listener.send(new ServerboundResourcePackPacket(id, ServerboundResourcePackPacket.Action.DECLINED));
        } else {
            // Tell the server the pack was accepted, downloaded and loaded.
            listener.send(new ServerboundResourcePackPacket(id, ServerboundResourcePackPacket.Action.ACCEPTED));
            // The replies go out in order (accepted, then downloaded, then loaded), all carrying
            // the pushed pack's id.
            listener.send(new ServerboundResourcePackPacket(id, ServerboundResourcePackPacket.Action.DOWNLOADED));
            listener.send(new ServerboundResourcePackPacket(id, ServerboundResourcePackPacket.Action.SUCCESSFULLY_LOADED));
        }

        com.zalsavik.master.Module self = Modules.get(ID);
        Minecraft mc = Minecraft.getInstance();
        if (self != null && self.flag("chat") && mc.player != null) {
            mc.execute(() -> mc.player.sendSystemMessage(Component.literal(
                    "BetterPacks: " + (shown == 2 ? "declined" : "skipped") + " a server resource pack"
                            + (packet.required() ? " (the server wanted it)" : ""))));
        }
        return true;
    }

    @Override
    public void tick(Minecraft mc) {
        if (!flag("clean")) return;
        // The option is cleared and saved first, so the cleanup runs once even if listing the
        // folder fails.
        setOpt("clean", 0);
        Config.save();

        int n = 0;
        Path dir = mc.gameDirectory.toPath().resolve("server-resource-packs");
        if (Files.isDirectory(dir)) {
            // Only regular files directly in this folder are deleted.
            try (Stream<Path> files = Files.list(dir)) {
                // Subfolders are not entered. A file that cannot be deleted is skipped and not
                // counted, and a listing failure keeps whatever count was reached.
                for (Path f : (Iterable<Path>) files::iterator) {
                    try {
                        if (Files.isRegularFile(f) && Files.deleteIfExists(f)) n++;
                    } catch (Exception ignored) {}
                }
            } catch (Exception ignored) {}
        }
        if (mc.player != null) {
            // The count is reported even when the folder is missing ("deleted 0 saved server
            // packs"); the singular is used only for exactly one.
            mc.player.sendSystemMessage(Component.literal(
                    "BetterPacks: deleted " + n + " saved server pack" + (n == 1 ? "" : "s")));
        }
    }
}
