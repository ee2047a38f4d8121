// Stand-in for Minecraft 1.21.1 (not the game's code): what eating an item gives.
package net.minecraft.world.food;

import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record FoodProperties(int nutrition, float saturation, Optional<ItemStack> usingConvertsTo) {

    public static class Builder {
        private int nutrition;
        private float modificateur;
        private Optional<ItemStack> reste = Optional.empty();

        public Builder nutrition(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder saturationModifier(float modificateur) {
            this.modificateur = modificateur;
            return this;
        }

        public Builder usingConvertsTo(Item objet) {
            reste = Optional.of(new ItemStack(objet));
            return this;
        }

        /** Saturation is nutrition × modifier × 2, as the game counts it. */
        public FoodProperties build() {
            return new FoodProperties(nutrition, nutrition * modificateur * 2.0F, reste);
        }
    }
}
