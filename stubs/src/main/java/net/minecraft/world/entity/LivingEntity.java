// Stand-in for the game's LivingEntity: health, worn items, effects and the hurt flash.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    private float health = 20, maxHealth = 20, absorption;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final List<MobEffectInstance> effects = new ArrayList<>();
    /** Ticks left of the red hurt flash; 10 right after taking damage. */
    public int hurtTime;

    public LivingEntity(String name, UUID uuid) { super(name, uuid); }

    public float getHealth() { return health; }
    public void setHealth(float v) { health = Math.max(0, Math.min(maxHealth, v)); }
    public float getMaxHealth() { return maxHealth; }
    public void setMaxHealth(float v) { maxHealth = v; }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float v) { absorption = v; }
    public boolean isDeadOrDying() { return health <= 0; }

    /** Takes damage: loses health and starts the hurt flash. */
    public void hurt(float amount) {
        setHealth(health - amount);
        hurtTime = 10;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack st) { equipment.put(slot, st); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public Collection<MobEffectInstance> getActiveEffects() { return effects; }
    public void addEffect(MobEffectInstance e) { effects.add(e); }

    /** One game tick: the hurt flash fades and effects run down. */
    public void tick() {
        if (hurtTime > 0) hurtTime--;
        effects.removeIf(MobEffectInstance::tickDown);
    }
}
