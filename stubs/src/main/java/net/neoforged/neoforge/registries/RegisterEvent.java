// Stand-in for NeoForge 21.1 (not its code): posted on the mod bus once for each registry, in the
// game's order, for mods to add their entries.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> cle;

    public RegisterEvent(ResourceKey<? extends Registry<?>> cle) {
        this.cle = cle;
    }

    public Registry<?> getRegistry() { return BuiltInRegistries.registre(cle); }

    /** Adds the entry when this event is for that registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registre, ResourceLocation id, Supplier<T> valeur) {
        if (registre.equals(cle)) Registry.register((Registry<T>) getRegistry(), id, valeur.get());
    }
}
