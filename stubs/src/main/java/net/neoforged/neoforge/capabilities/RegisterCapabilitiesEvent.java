// Stand-in for NeoForge 21.1 (not its code): mods register their capability providers (mod bus).
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capacite, BlockEntityType<BE> type,
                                                                  ICapabilityProvider<? super BE, C, T> fournisseur) {
        // Overwrites any earlier provider for this type; NeoForge keeps every one.
        capacite.ajouter(type, fournisseur);
    }
}
