/*
 * Drives the client through console lines to check the movement helpers, the quick command keys,
 * the sneak wrapper around chest clicks and the modules that react to chat. Each test switches its
 * module on with enable, acts through run, then inspects the chat list, the sound manager's played
 * records or the connection's sent packets. Most tests switch their module off again at the end
 * because every test in the class shares one client. Tests that join a server use the connect
 * helper, which empties chat and sound records after connecting so that assertions see only what
 * the test itself causes.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.zalsavik.master.gui.MasterScreen;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

/** Movement keys, quick commands, GUIS and the chat modules (own and Hypixel), driven through the console. */
class MovementChatTest {

    /**
     * Reduces each chat line to its plain string, dropping styles, so assertions compare text
     * only, in the chat list's order.
     */
    private static List<String> chat() {
        return mc.gui.chat.stream().map(Component::getString).toList();
    }

    private static List<Float> pitches() {
        // Keeps only the pitch of each played sound, in play order; the tests use the pitch to
        // tell which alert fired.
        return mc.getSoundManager().played.stream().map(s -> s.pitch()).toList();
    }

    /** Joins the server with empty chat, sound and sent records. */
    private static void connect(String address) {
        run("connect " + address);
        // Clearing after the connect keeps the messages and sounds caused by joining out of later
        // assertions.
        mc.gui.chat.clear();
        mc.getSoundManager().played.clear();
    }

    @Test
    void toggleSprintHoldsSprintWhileForwardIsHeld() {
        run("join");
        enable("toggle_sprint", true);
        run("keydown 26", "tick", "tick");
        assertTrue(mc.options.keySprint.isDown());
        assertTrue(mc.player.isSprinting());
        // Releasing the key and ticking once must drop the forced sprint key, so sprint follows
        // the held key instead of staying latched.
        run("keyup 26", "tick");
        assertFalse(mc.options.keySprint.isDown());
        // Switching the module off keeps it from leaking into later tests, which run in the same
        // client.
        enable("toggle_sprint", false);
    }

    @Test
    void toggleSneakLatchesOnATapAndReleasesOnTheNext() {
        run("join");
        enable("toggle_sneak", true);
        // A full press and release followed by an extra tick checks that sneak stays latched after
        // the key is already up.
        run("keydown 225", "tick", "keyup 225", "tick", "tick");
        assertTrue(mc.options.keyShift.isDown());
        assertTrue(mc.player.isShiftKeyDown());
        // A second tap flips the latch back off.
        run("keydown 225", "tick", "keyup 225", "tick");
        assertFalse(mc.options.keyShift.isDown());
        enable("toggle_sneak", false);
    }

    @Test
    void quickCommandKeysSendTheirCommandsWithNoScreenOpenOnly() {
        connect("mc.example.net");
        enable("quick_keys", true);
        // Three presses before one tick are all sent, in press order, as command packets without a
        // slash.
        run("key 63", "key 64", "key 65", "tick");
        assertEquals(List.of(new ServerboundChatCommandPacket("lobby"), new ServerboundChatCommandPacket("chat party"),
                new ServerboundChatCommandPacket("chat all")), mc.getConnection().sent);
        // A press that meets an open screen at the tick is thrown away, not sent later.
        run("key 63");
        // Opening a screen before the tick is what makes the pending press get dropped.
        mc.gui.setScreen(new MasterScreen());
        run("tick");
        mc.gui.setScreen(null);
        run("tick");
        // Still three packets: the dropped press is not replayed once the screen closes.
        assertEquals(3, mc.getConnection().sent.size());
        enable("quick_keys", false);
    }

    @Test
    void guisSendsSneakAroundARightClickOnAChestWithABlockInHand() {
        connect("mc.example.net");
        enable("guis", true);
        // Sets up a chest at the targeted spot and a stone block in slot 0, then clicks on it.
        run("block 0 64 2 chest", "target block 0 64 2", "give 0 stone 1", "hold 0", "click 3", "tick");
        List<Packet<?>> sent = mc.getConnection().sent;
        // Exactly three packets are expected, in order: sneak-on input, the use-on-block packet,
        // then sneak-off input.
        assertEquals(3, sent.size(), sent::toString);
        assertTrue(((ServerboundPlayerInputPacket) sent.get(0)).input().shift());
        assertInstanceOf(ServerboundUseItemOnPacket.class, sent.get(1));
        assertFalse(((ServerboundPlayerInputPacket) sent.get(2)).input().shift());
        // With an empty hand the chest is left to open as usual.
        run("give 0 air 0", "click 3", "tick");
        // Only one more packet arrives, the plain use, with no sneak packets around it.
        assertEquals(4, sent.size());
        enable("guis", false);
    }

    @Test
    void chatTimestampsPrefixGameMessagesButNotTheActionBar() {
        connect("mc.example.net");
        enable("chat_time", true);
        run("chat Hello", "actionbar Hi");
        // The prefix is two-digit hours and minutes in brackets, so the test matches a pattern
        // instead of a fixed clock time.
        assertTrue(chat().get(0).matches("\\[\\d\\d:\\d\\d] Hello"), chat()::toString);
        // Action-bar text goes to the overlay without a prefix.
        assertEquals("Hi", mc.gui.overlayMessage().getString());
        enable("chat_time", false);
    }

    @Test
    void deathLocationPostsTheLastLivingSpotOnceWithACopyClick() {
        connect("mc.example.net");
        // The tick after pos lets the spot be recorded before the hurt; two ticks after the hurt
        // check that the message is posted only once.
        run("pos 10.5 70 -3.2", "tick", "hurt 100", "tick", "tick");
        // Worked example: 10.5 becomes 10 and -3.2 becomes -4, so coordinates are floored toward
        // negative infinity, not truncated.
        assertEquals(List.of("You died at 10, 70, -4 (overworld) - click to copy"), chat());
        var style = mc.gui.chat.get(0).getStyle();
        assertEquals(0xFF7777, style.getColor().getValue());
        // The copied text holds the same three numbers separated by spaces, without commas.
        assertEquals(new ClickEvent.CopyToClipboard("10 70 -4"), style.getClickEvent());
    }

    @Test
    void hitSoundBeepsOncePerAttackPressOnAnEntity() {
        connect("mc.example.net");
        enable("hit_sound", true);
        // Two frames while the button stays held must still give a single beep, because presses
        // are counted, not frames.
        run("target entity Zombie 20 20 0 0 2", "press 1", "frame", "frame", "release 1");
        assertEquals(List.of(1.4f), pitches());
        enable("hit_sound", false);
    }

    @Test
    void autoGgSaysGgAfter24TicksOnceAMinute() {
        connect("mc.hypixel.net");
        enable("hy_autogg", true);
        // After 23 ticks nothing has been sent yet; the next tick, the 24th, sends the message.
        run("chat 1st Killer - Steve", "tick 23");
        assertTrue(mc.getConnection().sent.isEmpty());
        run("tick");
        assertEquals(List.of(new ServerboundChatPacket("gg")), mc.getConnection().sent);
        // A second trigger inside the minute is ignored even after 30 more ticks, so the sent
        // count stays at one.
        run("chat 1st Killer - Steve", "tick 30");
        assertEquals(1, mc.getConnection().sent.size());
        enable("hy_autogg", false);
    }

    @Test
    void autoGlSaysGlAfter8TicksOnHypixelOnly() {
        // The module is enabled before the first connect, so the silence on the other address
        // proves the host check rather than the switch.
        enable("hy_autogl", true);
        connect("mc.example.net");
        run("chat The game starts in 1 second!", "tick 10");
        // Ten ticks is more than the 8-tick delay, so the empty list comes from the address and
        // not from timing.
        assertTrue(mc.getConnection().sent.isEmpty());
        connect("mc.hypixel.net");
        run("chat The game starts in 1 second!", "tick 7");
        assertTrue(mc.getConnection().sent.isEmpty());
        run("tick");
        assertEquals(List.of(new ServerboundChatPacket("gl")), mc.getConnection().sent);
        enable("hy_autogl", false);
    }

    @Test
    void lobbySpamAndChatCleanerDropTheirLinesOnHypixel() {
        connect("mc.hypixel.net");
        enable("hy_lobby", true);
        enable("chat_clean", true);
        run("chat Steve joined the lobby!", "chat Guild > Steve joined.", "chat Alex has joined (3/16)!",
                "chat Alex has quit!", "chat Friend > Alex joined.", "chat Hello");
        // Friend lines are kept: that group is off by default.
        assertEquals(List.of("Friend > Alex joined.", "Hello"), chat());
        enable("hy_lobby", false);
        enable("chat_clean", false);
    }

    @Test
    void chatAlertsBeepForPrivateMessagesAndPartyInvites() {
        connect("mc.hypixel.net");
        enable("chat_alerts", true);
        run("chat From [VIP] Steve: hi", "chat Steve has invited you to join their party!", "chat Hello");
        // 1.9 for the private message and 1.2 for the party invite; the plain line adds no sound,
        // and the order follows the message order.
        assertEquals(List.of(1.9f, 1.2f), pitches());
        enable("chat_alerts", false);
    }

    @Test
    void rareDropAlertTurnsTheLinePurpleAndBeeps() {
        connect("mc.hypixel.net");
        enable("sb_drops", true);
        run("chat RARE DROP! Enchanted Diamond");
        Component line = mc.gui.chat.get(0);
        // The text stays the same; only the style is changed to bold light purple.
        assertEquals("RARE DROP! Enchanted Diamond", line.getString());
        assertEquals(ChatFormatting.LIGHT_PURPLE.color, line.getStyle().getColor().getValue());
        assertTrue(line.getStyle().isBold());
        assertEquals(List.of(2.0f), pitches());
        enable("sb_drops", false);
    }

    @Test
    void gearScoreIsAddedToTooltipsOnHypixel() {
        connect("mc.hypixel.net");
        enable("hy_gear", true);
        run("give 0 diamond_sword 1", "lore 0 Strength: +100", "lore 0 Crit Chance: +15%", "lore 0 Rarity: 5");
        var lines = mc.player.getInventory().getItem(0).getTooltipLines(Item.TooltipContext.EMPTY, mc.player, TooltipFlag.NORMAL);
        // The score line is appended last, after the lore lines.
        assertEquals("Gear Score: 180 (C)", lines.get(lines.size() - 1).getString());
        enable("hy_gear", false);
    }
}
