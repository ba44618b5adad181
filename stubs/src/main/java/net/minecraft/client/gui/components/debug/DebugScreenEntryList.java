// Stand-in for the game's DebugScreenEntryList: the status of each F3 entry (NEVER unless set).
package net.minecraft.client.gui.components.debug;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class DebugScreenEntryList {
    private final Map<Identifier, DebugScreenEntryStatus> status = new HashMap<>();

    public DebugScreenEntryStatus getStatus(Identifier id) { return status.getOrDefault(id, DebugScreenEntryStatus.NEVER); }

    public void setStatus(Identifier id, DebugScreenEntryStatus s) { status.put(id, s); }
}
