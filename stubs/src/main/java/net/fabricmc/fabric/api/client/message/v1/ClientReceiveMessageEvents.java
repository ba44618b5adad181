// Stand-in for Fabric's ClientReceiveMessageEvents: game messages (and action-bar lines) from the
// server may be dropped, changed, and seen.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    /** Every listener must allow the message, or it is dropped. */
    public static final Event<AllowGame> ALLOW_GAME = new Event<>(ls -> (m, overlay) -> {
        for (AllowGame l : ls) if (!l.allowReceiveGameMessage(m, overlay)) return false;
        return true;
    });
    /** Each listener gets the message as the one before it left it. */
    public static final Event<ModifyGame> MODIFY_GAME = new Event<>(ls -> (m, overlay) -> {
        for (ModifyGame l : ls) m = l.modifyReceivedGameMessage(m, overlay);
        return m;
    });
    public static final Event<Game> GAME = new Event<>(ls -> (m, overlay) -> ls.forEach(l -> l.onReceiveGameMessage(m, overlay)));

    private ClientReceiveMessageEvents() {}

    public interface AllowGame {
        boolean allowReceiveGameMessage(Component message, boolean overlay);
    }

    public interface ModifyGame {
        Component modifyReceivedGameMessage(Component message, boolean overlay);
    }

    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }
}
