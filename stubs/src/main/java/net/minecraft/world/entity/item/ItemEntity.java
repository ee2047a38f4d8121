// Stand-in for Minecraft 1.21.1 (not the game's code): a stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack pile = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Sets no motion, where the game gives a new item a small random one.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack pile) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.pile = pile;
    }

    public ItemStack getItem() { return pile; }

    @Override
    public String toString() { return "ItemEntity[" + pile + "]"; }
}
