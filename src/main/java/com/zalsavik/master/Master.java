/*
 * Wires the client together at start-up. It registers the key mappings, registers the modules,
 * writes the catalog, calls Hypixel.registerEvents and RcNet.start, and hooks Fabric's lifecycle,
 * chat, tick and HUD events. The hooks do little themselves and dispatch to Modules: ticks run
 * tickAll, drawn frames run frameAll, then each enabled HUD's render, then overlayAll. The key
 * mappings are public statics so other classes can poll them.
 */
package com.zalsavik.master;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalsavik.master.gui.MasterScreen;
import com.zalsavik.master.modules.Combo;
import com.zalsavik.master.modules.CustomCrosshair;
import com.zalsavik.master.modules.Hypixel;
import com.zalsavik.master.modules.MuteBackground;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Master implements ClientModInitializer {

    public static final String ID = "redclientmaster";
    public static final Logger LOGGER = LoggerFactory.getLogger(ID);

    /**
     * Assigned in onInitializeClient and null before it runs.
     */
    public static KeyMapping openKey;

    public static KeyMapping zoomKey;

    // Lobby / chat / freelook key-mappings; the user can rebind them in Controls.
    public static KeyMapping lobbyKey;
    public static KeyMapping partyKey;
    public static KeyMapping allKey;
    public static KeyMapping freeLookKey;

    @Override
    public void onInitializeClient() {
        // One keymapping category for all keys.
        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath(ID, "master"));
        openKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.redclientmaster.openmenu", InputConstants.Type.KEYBOARD,
                229, category));

        zoomKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.redclientmaster.zoom", InputConstants.Type.KEYBOARD,
                6, category));

        lobbyKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.redclientmaster.lobby", InputConstants.Type.KEYBOARD,
                63, category));
        partyKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.redclientmaster.partychat", InputConstants.Type.KEYBOARD,
                64, category));
        allKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.redclientmaster.allchat", InputConstants.Type.KEYBOARD,
                65, category));
        freeLookKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.redclientmaster.freelook", InputConstants.Type.KEYBOARD, 226, category));

        // On quit, hand any temporarily-forced game settings back to the user.
        ClientLifecycleEvents.CLIENT_STOPPING.register(mc -> {
            for (Module m : Modules.ALL) {
                if (m instanceof OptModule<?> o) o.restoreNow(mc);
                if (m instanceof MuteBackground mb) mb.restore(mc);
            }
        });

        // Modules must exist before Catalog.write(), which reads Modules.ALL.
        Modules.registerAll();
        Catalog.write();
        Hypixel.registerEvents();
        RcNet.start();

        // Custom crosshair: replaces the vanilla crosshair while enabled.
        HudElementRegistry.replaceElement(
                VanillaHudElements.CROSSHAIR,
                original -> (g, deltaTracker) -> {
                    Module m = Modules.get("crosshair");
                    if (m instanceof CustomCrosshair c && c.enabled()) {
                        c.draw(g);
                    } else {
                        original.extractRenderState(g, deltaTracker);
                    }
                });

        // Chat timestamps: prefix every incoming chat line (not overlay messages).
        var stamp = DateTimeFormatter.ofPattern("HH:mm");
        // Overlay messages pass through untouched. Other game messages get a grey local-time
        // prefix such as [09:30] while chat_time is enabled.
        ClientReceiveMessageEvents.MODIFY_GAME.register((message, overlay) -> {
            Module m = Modules.get("chat_time");
            if (!overlay && m != null && m.enabled()) {
                return Component.literal(
                                "[" + LocalTime.now().format(stamp) + "] ")
                        .withStyle(ChatFormatting.GRAY)
                        .append(message);
            }
            return message;
        });

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Open the menu (only when no other screen is up and a world is loaded).
            if (openKey.consumeClick() && mc.gui.screen() == null && mc.player != null) {
                mc.gui.setScreen(new MasterScreen());
            }
            // Runs on every end-of-tick event, whether or not the menu opened.
            Modules.tickAll(mc);
        });

        // Draw enabled HUD modules every frame.
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath(ID, "hud"),
                (graphics, deltaTracker) -> {
                    Minecraft mc = Minecraft.getInstance();
                    // Sample CPS and combo once per drawn frame.
                    Cps.sample(mc);
                    Combo.sample(mc);
                    // Per-frame module work runs before the in-game check.
                    Modules.frameAll(mc);
                    // Only draw the HUD in a world with the HUD visible.
                    if (mc == null || mc.options == null || mc.gui.hud.isHidden()
                            || mc.player == null) {
                        return;
                    }
                    // Each HUD draws inside its own try, so a failing module is logged and skipped
                    // without stopping the rest or the overlays.
                    for (HudModule h : Modules.huds()) {
                        if (!h.enabled()) continue;
                        try {
                            h.render(graphics, mc);
                        } catch (Exception e) {
                            LOGGER.warn("HUD module {} failed to draw", h.id, e);
                        }
                    }
                    // Overlays draw after all HUD text and so sit on top of it.
                    Modules.overlayAll(graphics, mc);
                });

        LOGGER.info("ZalsaVik Master loaded - press Right Shift in a world for the menu.");
    }
}
