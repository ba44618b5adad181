/*
 * Stops chosen container and workstation blocks from opening on right-click by wrapping the click
 * in two input packets: before sends an input with sneak on when the block qualifies, and after
 * sends it again with sneak off. The static sneakSent flag links the two calls, so after must follow
 * every before for the server to receive the sneak-off input. Which blocks qualify comes from
 * per-category toggles matched against the block's name.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Modules;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Choose which blocks do <b>not</b> open their menu when you right-click them with an item in your hand, so you can place
 * blocks against them.
 *
 * Right before the right-click on a chosen block, the server is told that you are sneaking; right after it, the input
 * is sent again with sneaking off.
 */
public final class Guis extends com.zalsavik.master.Module {

    /** True while the sneaking input was sent for the current right-click. */
    private static boolean sneakSent;

    public Guis() {
        super("guis", "GUIS", "Choose which blocks do not open their menu when you right-click them with an item in your hand, so you can place blocks against them. You do not sneak.", Category.UTILITY, false);
        toggle("crafting", "Crafting table and Crafter", true);
        toggle("chests", "Chests, barrels, ender chests and shulker boxes", true);
        toggle("furnaces", "Furnaces, blast furnaces and smokers", true);
        toggle("anvils", "Anvils", true);
        toggle("enchanting", "Enchanting table", true);
        toggle("brewing", "Brewing stand", true);
        toggle("hoppers", "Hoppers, droppers and dispensers", true);
        toggle("workstations", "Loom, cartography table, stonecutter, grindstone, smithing table", true);
        toggle("beacon", "Beacon", true);
        toggle("doors", "Doors, trapdoors, fence gates, buttons and levers", false);
        toggle("beds", "Beds", false);
    }

    /**
     * Compares against the last segment of the block's description id; suffix checks cover whole
     * families, e.g. "chipped_anvil" matches "anvil" and every colour of "shulker_box" matches.
     */
    private boolean matches(String id) {
        if (flag("crafting") && (id.equals("crafting_table") || id.equals("crafter"))) return true;
        if (flag("chests") && (id.equals("chest") || id.equals("trapped_chest") || id.equals("barrel")
                || id.equals("ender_chest") || id.endsWith("shulker_box"))) return true;
        if (flag("furnaces") && (id.equals("furnace") || id.equals("blast_furnace") || id.equals("smoker"))) return true;
        if (flag("anvils") && id.endsWith("anvil")) return true;
        if (flag("enchanting") && id.equals("enchanting_table")) return true;
        if (flag("brewing") && id.equals("brewing_stand")) return true;
        if (flag("hoppers") && (id.equals("hopper") || id.equals("dropper") || id.equals("dispenser"))) return true;
        if (flag("workstations") && (id.equals("loom") || id.equals("cartography_table")
                || id.equals("stonecutter") || id.equals("grindstone") || id.equals("smithing_table"))) return true;
        if (flag("beacon") && id.equals("beacon")) return true;
        if (flag("doors") && (id.endsWith("_door") || id.endsWith("trapdoor") || id.endsWith("fence_gate")
                || id.endsWith("_button") || id.equals("lever"))) return true;
        if (flag("beds") && id.endsWith("_bed")) return true;
        return false;
    }

    /** Decides whether the menu of the clicked block must be skipped. */
    private boolean bypass(Minecraft mc, BlockHitResult hit) {
        // While disabled, outside a world, or with a screen open, the click is left to vanilla
        // handling.
        if (!enabled() || mc.player == null || mc.level == null || mc.gui.screen() != null) return false;
        if (mc.player.isShiftKeyDown()) return false; // sneaking on purpose: natural vanilla behavior

        // The interaction only makes sense if you have something in your hand (to place it).
        if (mc.player.getMainHandItem().isEmpty() && mc.player.getOffhandItem().isEmpty()) return false;

        var pos = hit.getBlockPos();
        var state = mc.level.getBlockState(pos);
        String full = state.getBlock().getDescriptionId();
        // Keeps the text after the final dot of the description id, e.g. "block.minecraft.chest"
        // gives "chest".
        return matches(full.substring(full.lastIndexOf('.') + 1));
    }

    // ---- called around the right-click on a block ----

    public static void before(Minecraft mc, BlockHitResult hit) {
        // Cleared first, so a leftover true from an earlier click never makes after send an extra
        // sneak-off input.
        sneakSent = false;
        if (!(Modules.get("guis") instanceof Guis guis) || !guis.bypass(mc, hit)) return;
        // sneakSent becomes true only if the sneak-on packet was actually sent, so after sends the
        // matching release only in that case.
        sneakSent = send(mc, true);
    }

    public static void after(Minecraft mc) {
        if (sneakSent) send(mc, false);
        sneakSent = false;
    }

    /**
     * Copies the current forward, back, left, right, jump and sprint keys into the packet and sets
     * only the sneak bit from shift, so only sneaking differs from the real input; returns false
     * with no connection or player, or on any exception.
     */
    private static boolean send(Minecraft mc, boolean shift) {
        try {
            var conn = mc.getConnection();
            if (conn == null || mc.player == null) return false;
            net.minecraft.client.Options o = mc.options;
            conn.send(new net.minecraft.network.protocol.game.ServerboundPlayerInputPacket(
                    new net.minecraft.world.entity.player.Input(
                            o.keyUp.isDown(), o.keyDown.isDown(),
                            o.keyLeft.isDown(), o.keyRight.isDown(),
                            o.keyJump.isDown(), shift, o.keySprint.isDown())));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
