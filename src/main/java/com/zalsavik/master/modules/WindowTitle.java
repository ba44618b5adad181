/*
 * Every 20 ticks while enabled, builds a title from the client name plus either the server address
 * (when the "server" option is on and one is known) or a Singleplayer/Minecraft label once a world
 * is loaded. It then sets the title only if it differs from the one it last applied.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Module;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/** Shows ZalsaVik (and the server / world) in the game window title. */
public final class WindowTitle extends Module {
    private int ticks;
    private String last = "";
    public WindowTitle() {
        super("window_title", "Window Title", "Shows ZalsaVik (and the server address) as the title of the game window.", Module.Category.VISUAL, false);
        toggle("server", "Add the server address", true);
    }
    @Override public void tick(Minecraft mc) {
        // The tick counter only advances while the module is enabled.
        if (!enabled() || ++ticks % 20 != 0 || mc.getWindow() == null) return;
        String t = "ZalsaVik";
        ServerData sd = mc.getCurrentServer();
        if (flag("server") && sd != null && sd.ip != null) t += " - " + sd.ip;
        else if (mc.level != null) t += " - " + (mc.hasSingleplayerServer() ? "Singleplayer" : "Minecraft");
        if (!t.equals(last)) { mc.getWindow().setTitle(t); last = t; }
    }
    @Override protected void onToggle(boolean on) {
        // Clearing the cache makes the next tick reapply the title. Turning the module off hands
        // the title back to the game's own update.
        last = ""; if (!on) try { Minecraft.getInstance().updateTitle(); } catch (Exception ignored) {}
    }
}
