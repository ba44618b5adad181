// Stand-in for the game's PlayerTeam: a team whose prefix and suffix wrap its members' names.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PlayerTeam {
    private final Component prefix, suffix;

    public PlayerTeam(Component prefix, Component suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /** The name between the team's prefix and suffix; the bare name without a team. */
    public static MutableComponent formatNameForTeam(PlayerTeam team, Component name) {
        MutableComponent out = Component.empty();
        if (team == null) return out.append(name);
        return out.append(team.prefix).append(name).append(team.suffix);
    }
}
