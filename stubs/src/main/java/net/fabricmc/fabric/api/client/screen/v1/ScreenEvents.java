// Stand-in for Fabric's ScreenEvents: after a screen opens, and per screen after each frame, after
// each tick and when it is removed.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(ls -> (mc, s, w, h) -> ls.forEach(l -> l.afterInit(mc, s, w, h)));

    private record PerScreen(Event<AfterExtract> extract, Event<AfterTick> tick, Event<Remove> remove) {}

    private static final Map<Screen, PerScreen> SCREENS = new WeakHashMap<>();

    private ScreenEvents() {}

    private static PerScreen of(Screen s) {
        // Here a screen's events are made on first request and never reset, while Fabric makes
        // them anew each time the screen initialises and throws for one not yet initialised.
        return SCREENS.computeIfAbsent(s, k -> new PerScreen(
                new Event<>(ls -> (sc, g, mx, my, dt) -> ls.forEach(l -> l.afterExtract(sc, g, mx, my, dt))),
                new Event<>(ls -> sc -> ls.forEach(l -> l.afterTick(sc))),
                new Event<>(ls -> sc -> ls.forEach(l -> l.onRemove(sc)))));
    }

    public static Event<AfterExtract> afterExtract(Screen s) { return of(s).extract; }

    public static Event<AfterTick> afterTick(Screen s) { return of(s).tick; }

    public static Event<Remove> remove(Screen s) { return of(s).remove; }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int width, int height);
    }

    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor g, int mouseX, int mouseY, float tickDelta);
    }

    public interface AfterTick {
        void afterTick(Screen screen);
    }

    public interface Remove {
        void onRemove(Screen screen);
    }
}
