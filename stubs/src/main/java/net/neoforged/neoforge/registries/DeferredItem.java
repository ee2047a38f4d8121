// Stand-in for NeoForge 21.1 (not its code): an item entry to come.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements ItemLike {
    protected DeferredItem(ResourceKey<Item> cle) {
        super(cle);
    }

    @Override
    public Item asItem() { return get(); }
}
