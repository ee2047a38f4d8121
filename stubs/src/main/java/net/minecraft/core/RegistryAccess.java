// Stand-in for Minecraft 1.21.1 (not the game's code): the registries a level or server knows.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILTIN = new RegistryAccess() {};

    default <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> cle) {
        @SuppressWarnings("unchecked")
        Registry<T> registre = (Registry<T>) BuiltInRegistries.registre(cle);
        if (registre == null) throw new IllegalStateException("registre absent : " + cle);
        return registre;
    }
}
