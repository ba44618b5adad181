/*
 * Exercises the text helpers through the HUDs and chat tools that use them: biome ids become
 * title-case words, effect levels become Roman numerals with the time left as a clock, formatting
 * codes are stripped from the action bar, mentions of the player's name are highlighted, and
 * coloured stat lines feed the gear score.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.zalsavik.master.modules.Hypixel;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

/** The text helpers (Util), through the read-outs and chat tools that use them. */
class UtilTest {

    @Test
    void biomeHudNamesTheBiomeReadably() {
        enable("biome", true);
        run("join", "biome dark_forest");
        assertTrue(texts().contains("Biome: Dark Forest"));
    }

    @Test
    void potionHudShowsLevelInRomanAndTimeLeftAsAClock() {
        // Amplifier 1 is level II, and 1800 ticks is 90 s, shown as 1:30. A duration of -1 shows
        // as ** instead of a time.
        run("join", "effect speed 1 1800", "effect night_vision 0 -1");
        List<String> t = texts();
        assertTrue(t.containsAll(List.of("Speed II", "1:30", "Night Vision I", "**")), t::toString);
    }

    @Test
    void skyblockBarsShowThePlainNumbersOfTheActionBar() {
        enable("sb_bars", true);
        run("connect mc.hypixel.net", "actionbar §c1200/1500❤ §b300/300✎ Mana");
        // The § colour codes are gone from the stored line while the ❤ and ✎ marks stay, and the
        // bars read the numbers in front of them.
        assertEquals("1200/1500❤ 300/300✎ Mana", Hypixel.actionBar);
        List<String> t = texts();
        assertTrue(t.containsAll(List.of("HP 1200/1500", "Mana 300/300")), t::toString);
    }

    @Test
    void aChatLineNamingThePlayerIsHighlightedButTheirOwnLineIsNot() {
        enable("hy_mention", true);
        run("join");
        int sounds = mc.getSoundManager().played.size();
        // Only Alex's line becomes bold gold (0xFFAA00) and beeps. The player's own line, whose
        // text still holds its rank and colour codes, is left plain.
        run("chat Alex: is Player here?", "chat §7[VIP] §fPlayer§7: hi all");
        List<Component> chat = mc.gui.chat;
        Component other = chat.get(chat.size() - 2), own = chat.get(chat.size() - 1);
        assertEquals("Alex: is Player here?", other.getString());
        assertTrue(other.getStyle().isBold() && other.getStyle().getColor().getValue() == 0xFFAA00);
        assertEquals("§7[VIP] §fPlayer§7: hi all", own.getString());
        assertFalse(own.getStyle().isBold());
        assertEquals(sounds + 1, mc.getSoundManager().played.size(), "one beep, for the other line");
    }

    @Test
    void gearScoreReadsColouredStatLinesOnHypixel() {
        enable("hy_gear", true);
        // Gear Score is added as the last tooltip line, worked out from lore lines whose names and
        // values carry § colour codes.
        run("connect mc.hypixel.net", "give 0 diamond_sword", "lore 0 §7Strength: §c+100", "lore 0 §7Crit Chance: §9+15%");
        List<Component> lines = mc.player.getInventory().getItem(0)
                .getTooltipLines(Item.TooltipContext.EMPTY, mc.player, TooltipFlag.NORMAL);
        assertEquals("Gear Score: 180 (C)", lines.get(lines.size() - 1).getString());
    }
}
