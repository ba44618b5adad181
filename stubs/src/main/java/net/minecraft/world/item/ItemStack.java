// Stand-in for the game's ItemStack: a count of one item, with its damage and lore.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private final int count;
    private int maxDamage, damage;
    private final List<Component> lore = new ArrayList<>();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** A damageable stack: maxDamage uses in all, damage of them used up. */
    public ItemStack(Item item, int count, int maxDamage, int damage) {
        this(item, count);
        this.maxDamage = maxDamage;
        this.damage = damage;
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    public Item getItem() { return item; }
    public int getCount() { return count; }
    public Component getHoverName() { return Component.literal(isEmpty() ? "Air" : item.name()); }
    public boolean isDamageableItem() { return maxDamage > 0; }
    public int getMaxDamage() { return maxDamage; }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int v) { damage = v; }
    public List<Component> lore() { return lore; }

    /** The name, then the lore; Fabric's tooltip event may add lines after them. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        lines.addAll(lore);
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, flag, lines);
        return lines;
    }
}
