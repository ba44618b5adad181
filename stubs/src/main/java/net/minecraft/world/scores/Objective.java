// Stand-in for the game's Objective: a named scoreboard with a display title.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class Objective {
    private final Component displayName;

    public Objective(Component displayName) { this.displayName = displayName; }

    public Component getDisplayName() { return displayName; }
}
