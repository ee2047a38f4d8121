// Stand-in for NeoForge 21.1 (not its code): client-side extensions of an item, such as its custom renderer.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions registered for the item, or DEFAULT. */
    static IClientItemExtensions of(Item item) {
        return ClientExtensionsManager.ITEMS.getOrDefault(item, DEFAULT);
    }

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.getItem());
    }

    /** The item's custom renderer; null here when it has none. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
