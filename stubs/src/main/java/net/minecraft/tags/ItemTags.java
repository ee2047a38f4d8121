// Stand-in for Minecraft 1.21.1 (not the game's code): the item tags the mod uses.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemTags {
    public static final TagKey<Item> COALS = new TagKey<>(ResourceLocation.withDefaultNamespace("coals"),
            o -> o == Items.COAL || o == Items.CHARCOAL);

    private ItemTags() {}
}
