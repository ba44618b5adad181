// Stand-in for the game's FoodData: hunger and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5;

    public int getFoodLevel() { return foodLevel; }
    public float getSaturationLevel() { return saturation; }
    public void setFoodLevel(int v) { foodLevel = v; }
    public void setSaturation(float v) { saturation = v; }
}
