// Stand-in for Minecraft 1.21.1 (not the game's code): an entity with hands and health.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /** Ticks an item takes to eat. */
    public static final int DUREE_REPAS = 32;

    private ItemStack mainGauche = ItemStack.EMPTY;
    private InteractionHand mainUtilisee;
    private int restant;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static EquipmentSlot getSlotForHand(InteractionHand main) {
        return main == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemInHand(InteractionHand main) {
        return main == InteractionHand.MAIN_HAND ? getMainHandItem() : mainGauche;
    }

    public void setItemInHand(InteractionHand main, ItemStack pile) {
        if (main == InteractionHand.MAIN_HAND) setMainHand(pile);
        else mainGauche = pile;
    }

    public ItemStack getMainHandItem() { return ItemStack.EMPTY; }

    protected void setMainHand(ItemStack pile) {
    }

    public ItemStack getOffhandItem() { return mainGauche; }

    public boolean isBaby() { return false; }

    public void startUsingItem(InteractionHand main) {
        mainUtilisee = main;
        restant = DUREE_REPAS;
    }

    public boolean isUsingItem() { return mainUtilisee != null; }

    public ItemStack getUseItem() { return mainUtilisee == null ? ItemStack.EMPTY : getItemInHand(mainUtilisee); }

    public int getUseItemRemainingTicks() { return restant; }

    /** Eating goes on each tick; at its end the item is eaten and may leave another. */
    @Override
    public void tick() {
        if (mainUtilisee == null) return;
        ItemStack pile = getItemInHand(mainUtilisee);
        if (pile.isEmpty()) {
            mainUtilisee = null;
        } else if (--restant <= 0) {
            InteractionHand main = mainUtilisee;
            mainUtilisee = null;
            setItemInHand(main, finirDeManger(pile));
        }
    }

    /** What is left in the hand after eating one of the stack. */
    protected ItemStack finirDeManger(ItemStack pile) {
        return pile;
    }
}
