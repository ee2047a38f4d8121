// Stand-in for NeoForge 21.1 (not its code): registers client extensions of items, on the mod bus.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public RegisterClientExtensionsEvent() {
    }

    /** Keeps the extensions for each item; IClientItemExtensions.of(item) then returns them. */
    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            ClientExtensionsManager.ITEMS.put(item, extensions);
        }
    }
}
