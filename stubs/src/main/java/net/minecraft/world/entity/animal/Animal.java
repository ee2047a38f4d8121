// Stand-in for Minecraft 1.21.1 (not the game's code): an animal, adult or baby.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Animal extends Mob {
    private boolean bebe;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isBaby() { return bebe; }

    public void setBaby(boolean bebe) { this.bebe = bebe; }

    /** As in the game, an adult cow or goat fills an empty bucket with milk. */
    @Override
    public InteractionResult interact(Player joueur, InteractionHand main) {
        ItemStack tenu = joueur.getItemInHand(main);
        if (tenu.is(Items.BUCKET) && !isBaby()) {
            if (!level().isClientSide()) joueur.setItemInHand(main, ItemUtils.createFilledResult(tenu, joueur, new ItemStack(Items.MILK_BUCKET)));
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        return super.interact(joueur, main);
    }
}
