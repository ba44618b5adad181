// Stand-in for Fabric's ClientLifecycleEvents: runs when the client is stopping.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientLifecycleEvents {
    public static final Event<ClientStopping> CLIENT_STOPPING =
            new Event<>(ls -> mc -> ls.forEach(l -> l.onClientStopping(mc)));

    private ClientLifecycleEvents() {}

    public interface ClientStopping {
        void onClientStopping(Minecraft client);
    }
}
