// Stand-in for Minecraft 1.21.1 (not the game's code): a player's hunger and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int n) { foodLevel = n; }

    public float getSaturationLevel() { return saturationLevel; }

    public void setSaturation(float s) { saturationLevel = s; }

    public boolean needsFood() { return foodLevel < 20; }

    /** Hunger up to 20; saturation up to the new hunger level. */
    public void eat(FoodProperties nourriture) {
        foodLevel = Math.min(foodLevel + nourriture.nutrition(), 20);
        saturationLevel = Math.min(saturationLevel + nourriture.saturation(), foodLevel);
    }
}
