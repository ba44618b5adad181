// Stand-in for the game's MobEffect: a kind of potion effect, helpful or harmful.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final String name;
    private final boolean beneficial;

    public MobEffect(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    public Component getDisplayName() { return Component.literal(name); }
    public boolean isBeneficial() { return beneficial; }
}
