// Stand-in for NeoForge 21.1 (not its code): the capabilities the mod uses.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    private Capabilities() {}

    /**
     * Only BLOCK here; NeoForge's ItemHandler also declares ENTITY, ENTITY_AUTOMATION and ITEM
     * capabilities.
     */
    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK =
                BlockCapability.create(ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"));

        private ItemHandler() {}
    }

    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, Direction> BLOCK =
                BlockCapability.create(ResourceLocation.fromNamespaceAndPath("neoforge", "energy"));

        private EnergyStorage() {}
    }
}
