// Stand-in for the game's Scoreboard: objectives in display slots, scores and teams.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps slots, scores and teams in plain maps; listPlayerScores returns an objective's owners in
 * the order they were first scored.
 */
public class Scoreboard {
    private final Map<DisplaySlot, Objective> slots = new EnumMap<>(DisplaySlot.class);
    private final Map<Objective, Map<String, Integer>> scores = new HashMap<>();
    private final Map<String, PlayerTeam> teams = new HashMap<>();

    public Objective getDisplayObjective(DisplaySlot slot) { return slots.get(slot); }

    public void setDisplayObjective(DisplaySlot slot, Objective o) {
        if (o == null) slots.remove(slot); else slots.put(slot, o);
    }

    public void setScore(Objective o, String owner, int value) {
        scores.computeIfAbsent(o, k -> new LinkedHashMap<>()).put(owner, value);
    }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective o) {
        List<PlayerScoreEntry> out = new ArrayList<>();
        scores.getOrDefault(o, Map.of()).forEach((k, v) -> out.add(new PlayerScoreEntry(k, v)));
        return out;
    }

    public PlayerTeam getPlayersTeam(String owner) { return teams.get(owner); }

    public void setPlayersTeam(String owner, PlayerTeam team) { teams.put(owner, team); }
}
