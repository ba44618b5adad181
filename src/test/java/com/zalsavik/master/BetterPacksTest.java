/*
 * Drives a test client through server resource-pack pushes and checks what BetterPacks sends back
 * in each mode, along with its chat notices. push notes how many packets the connection has
 * already sent, runs the "pack" and "tick" commands, and checks that every new answer carries the
 * same pack id. The test then fills a server-resource-packs folder and turns on the "clean"
 * option. It checks that the files go, the subfolder stays and the option turns itself off after
 * one tick.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket.Action;
import org.junit.jupiter.api.Test;

/** BetterPacks in a server: answering its resource-pack pushes, and deleting the saved packs. */
class BetterPacksTest {

    /** The server pushes a pack; returns the answers the client sent for it. */
    static List<Action> push(String args) {
        var conn = mc.getConnection();
        // The count is taken first so the subList below holds only the answers to this one push.
        int before = conn.sent.size();
        run("pack " + args, "tick");
        List<Packet<?>> sent = conn.sent.subList(before, conn.sent.size());
        // With no answers, id stays null and allMatch on an empty stream is true, so the mode 0
        // case, which sends nothing, passes this check.
        UUID id = sent.isEmpty() ? null : ((ServerboundResourcePackPacket) sent.get(0)).id();
        assertTrue(sent.stream().allMatch(p -> ((ServerboundResourcePackPacket) p).id().equals(id)), sent::toString);
        return sent.stream().map(p -> ((ServerboundResourcePackPacket) p).action()).toList();
    }

    static String lastChat() {
        return mc.gui.chat.isEmpty() ? "" : mc.gui.chat.get(mc.gui.chat.size() - 1).getString();
    }

    @Test
    void pushedPacksAreSkippedDeclinedOrLeftToTheGameAndSavedOnesDeleted() throws Exception {
        run("connect mc.example.net");
        enable("better_packs", true);
        var packs = module("better_packs");
        var conn = mc.getConnection();
        // A skip answers as if the pack were taken and loaded, in this order: accepted,
        // downloaded, then successfully loaded.
        List<Action> skipped = List.of(Action.ACCEPTED, Action.DOWNLOADED, Action.SUCCESSFULLY_LOADED);

        packs.setOpt("mode", 1);
        assertEquals(skipped, push("https://packs.example/a.zip"));
        assertEquals("BetterPacks: skipped a server resource pack", lastChat());
        packs.setOpt("chat", 0);
        int chats = mc.gui.chat.size();
        // With "chat" at 0, a skip still sends the same answers but adds no chat line, so the chat
        // size is unchanged.
        assertEquals(skipped, push("https://packs.example/b.zip required"));
        assertEquals(chats, mc.gui.chat.size());
        packs.setOpt("chat", 1);

        packs.setOpt("mode", 2);
        assertEquals(List.of(Action.DECLINED), push("https://packs.example/c.zip"));
        assertEquals("BetterPacks: declined a server resource pack", lastChat());
        // In mode 2 a required pack is skipped instead of declined, and the notice says the server
        // wanted it.
        assertEquals(skipped, push("https://packs.example/d.zip required"));
        assertEquals("BetterPacks: skipped a server resource pack (the server wanted it)", lastChat());
        assertTrue(conn.askedPacks.isEmpty());

        packs.setOpt("mode", 0);
        // Mode 0 sends no answer of its own and leaves the push to the game, which records it as
        // the single askedPacks entry.
        assertEquals(List.of(), push("https://packs.example/e.zip"));
        assertEquals(1, conn.askedPacks.size());
        assertEquals("https://packs.example/e.zip", conn.askedPacks.get(0).url());

        // "Delete the saved server packs now": the files go, a folder stays, and it turns itself off.
        Path saved = Files.createDirectories(dir.resolve("server-resource-packs"));
        Files.writeString(saved.resolve("0a1b2c"), "pack");
        Files.writeString(saved.resolve("3d4e5f"), "pack");
        Files.createDirectories(saved.resolve("kept"));
        module("better_packs").setOpt("clean", 1);
        run("tick");
        assertEquals("BetterPacks: deleted 2 saved server packs", lastChat());
        try (var left = Files.list(saved)) { assertEquals(List.of(saved.resolve("kept")), left.toList()); }
        assertFalse(module("better_packs").flag("clean"));
        // A second tick must not add another "deleted" line, which shows the clean step ran only
        // once.
        run("tick");
        assertEquals(1, mc.gui.chat.stream().filter(c -> c.getString().startsWith("BetterPacks: deleted")).count());
    }
}
