// Stand-in for Minecraft 1.21.1 (not the game's code): an item type and its properties.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final Properties proprietes;

    public Item(Properties proprietes) {
        this.proprietes = proprietes;
    }

    @Override
    public Item asItem() { return this; }

    public int getMaxStackSize() { return proprietes.taille; }

    public int getMaxDamage() { return proprietes.usure; }

    public FoodProperties getFoodProperties() { return proprietes.nourriture; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** A right-click in the air: food starts being eaten, anything else passes. */
    public InteractionResultHolder<ItemStack> use(Level monde, Player joueur, InteractionHand main) {
        ItemStack tenu = joueur.getItemInHand(main);
        FoodProperties nourriture = getFoodProperties();
        // Creative stands in here for the game's invulnerable check, and food that can't be eaten
        // passes, where the game fails the use.
        if (nourriture != null && (joueur.getAbilities().instabuild || joueur.getFoodData().needsFood())) {
            joueur.startUsingItem(main);
            return InteractionResultHolder.consume(tenu);
        }
        return InteractionResultHolder.pass(tenu);
    }

    public boolean isCorrectToolForDrops(ItemStack pile, net.minecraft.world.level.block.state.BlockState etat) {
        return false;
    }

    /** A right-click on a block that the block did not take. */
    public InteractionResult useOn(UseOnContext contexte) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() { return BuiltInRegistries.ITEM.getKey(this).toString(); }

    public static class Properties {
        int taille = 64;
        int usure;
        Item reste;
        FoodProperties nourriture;

        public Properties stacksTo(int taille) {
            this.taille = taille;
            return this;
        }

        public Properties durability(int usure) {
            this.usure = usure;
            this.taille = 1;
            return this;
        }

        public Properties craftRemainder(Item reste) {
            this.reste = reste;
            return this;
        }

        public Properties food(FoodProperties nourriture) {
            this.nourriture = nourriture;
            return this;
        }
    }
}
