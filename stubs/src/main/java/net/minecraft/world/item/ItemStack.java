// Stand-in for Minecraft 1.21.1 (not the game's code): a count of one item.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Burn times of the fuels the mod and its runs use, in ticks, as the game gives them. */
    private static final Map<Item, Integer> COMBUSTIBLES = Map.of(
            Items.OAK_LOG, 300, Items.COAL, 1600, Items.CHARCOAL, 1600, Items.LAVA_BUCKET, 20000);

    private final Item objet;
    private int nombre;
    private int usure;

    public ItemStack(ItemLike objet) {
        this(objet, 1);
    }

    public ItemStack(ItemLike objet, int nombre) {
        this.objet = objet == null ? null : objet.asItem();
        this.nombre = nombre;
    }

    public boolean isEmpty() {
        return this == EMPTY || objet == null || objet == Items.AIR || nombre <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : objet; }

    public int getCount() { return isEmpty() ? 0 : nombre; }

    public void setCount(int n) { nombre = n; }

    public void grow(int n) { setCount(nombre + n); }

    public void shrink(int n) { grow(-n); }

    public int getMaxStackSize() { return getItem().getMaxStackSize(); }

    public boolean is(Item autre) { return getItem() == autre; }

    public boolean is(TagKey<Item> tag) { return tag.contient(getItem()); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copie = new ItemStack(objet, nombre);
        copie.usure = usure;
        return copie;
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copie = copy();
        copie.setCount(n);
        return copie;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && a.usure == b.usure && (a.isEmpty() == b.isEmpty());
    }

    /** The fuel's burn time; the recipe type is the kind of furnace, the same for all here. */
    public int getBurnTime(RecipeType<?> type) {
        return COMBUSTIBLES.getOrDefault(getItem(), 0);
    }

    /** Wears a damageable item; it breaks at its durability. A creative player wears nothing. */
    public void hurtAndBreak(int n, LivingEntity qui, EquipmentSlot emplacement) {
        if (getItem().getMaxDamage() <= 0 || qui instanceof Player p && p.getAbilities().instabuild) return;
        usure += n;
        if (usure >= getItem().getMaxDamage()) shrink(1);
    }

    public InteractionResult useOn(UseOnContext contexte) {
        return getItem().useOn(contexte);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
