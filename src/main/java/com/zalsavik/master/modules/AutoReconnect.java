/*
 * The static fields are shared across screens: last holds the server seen while playing, attempts
 * counts reconnects since the last in-world tick, and deadline and armed drive the countdown. Each
 * disconnect screen arms the countdown and gets its own draw, tick and remove handlers. The tick
 * handler calls reconnect once the deadline passes, and removing the screen disarms it.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Master;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

/**
 * Joins the server again on its own when the connection drops. It listens for the
 * disconnect screen, waits a few seconds with a visible countdown, and reconnects
 * to the last server. Leaving the screen cancels it, and after a number of tries
 * in a row it gives up so it never loops forever.
 */
public final class AutoReconnect extends com.zalsavik.master.Module {
    private static ServerData last;
    private static int attempts;
    private static long deadline;
    private static boolean armed;

    public AutoReconnect() {
        super("auto_reconnect", "Auto Reconnect",
                "Joins the server again a few seconds after you lose the connection.", Category.UTILITY, false);
        slider("delay", "Wait before reconnecting (s)", 2, 30, 5, 1);
        slider("tries", "Tries in a row", 1, 10, 5, 1);

        ScreenEvents.AFTER_INIT.register((mc, screen, width, height) -> {
            if (!(screen instanceof DisconnectedScreen) || !enabled() || last == null) return;
            // Once attempts reaches the tries slider, the disconnect screen appears with no
            // countdown; attempts is reset only by tick while in a world.
            if (attempts >= (int) opt("tries")) return; // gave up
            armed = true;
            // The delay slider is in seconds: the default 5 puts the deadline 5000 ms ahead.
            deadline = System.currentTimeMillis() + (long) (opt("delay") * 1000);

            ScreenEvents.afterExtract(screen).register((shown, g, mx, my, dt) -> {
                if (!armed) return;
                long left = Math.max(0, deadline - System.currentTimeMillis());
                // Seconds round up: 4200 ms left shows 5s, and 0 ms shows 1s until the next tick
                // reconnects.
                String msg = "Reconnecting in " + (left / 1000 + 1) + "s (try "
                        + (attempts + 1) + "/" + (int) opt("tries") + ") - press Esc or Back to cancel";
                g.centeredText(mc.font, msg, shown.width / 2, 10, 0xFFFFD27A);
            });
            ScreenEvents.afterTick(screen).register(shown -> {
                if (armed && System.currentTimeMillis() >= deadline) reconnect(mc, shown);
            });
            // Leaving the disconnect screen in any way clears armed, so a stale countdown cannot
            // fire later.
            ScreenEvents.remove(screen).register(shown -> armed = false);
        });
    }

    private static void reconnect(Minecraft mc, Screen from) {
        // armed is cleared before connecting, so a later tick of the same screen cannot start a
        // second connection.
        armed = false;
        // attempts is counted before the call, so a connect that throws still uses up a try.
        attempts++;
        try {
            ConnectScreen.startConnecting(new TitleScreen(), mc, ServerAddress.parseString(last.ip), last, false, null);
        } catch (Throwable t) {
            Master.LOGGER.warn("Auto reconnect failed", t);
        }
    }

    @Override public void tick(Minecraft mc) {
        if (mc.player == null || mc.level == null) return;
        ServerData s = mc.getCurrentServer();
        if (s != null) last = s;
        // The counter resets on every tick spent in a world, not only on the first tick after a
        // join.
        attempts = 0; // a successful join resets the try counter
    }
}
