// Stand-in for the game's Player: inventory, food and experience of a player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    public int experienceLevel;

    public Player(String name, UUID uuid) { super(name, uuid); }

    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }

    @Override public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }

    /** A message from the game to this player; only the client's own player shows it. */
    public void sendSystemMessage(Component message) {}
}
