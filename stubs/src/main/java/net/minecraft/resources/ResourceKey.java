// Stand-in for Minecraft 1.21.1 (not the game's code): the key of an entry in a given registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final ResourceLocation registre;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registre, ResourceLocation location) {
        this.registre = registre;
        this.location = location;
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registre, ResourceLocation id) {
        // Each call makes a fresh key compared by value, while the game interns keys so that each
        // pair is a single instance.
        return new ResourceKey<>(registre.location, id);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation id) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), id);
    }

    public ResourceLocation location() { return location; }

    public ResourceLocation registry() { return registre; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registre.equals(registre) && k.location.equals(location);
    }

    @Override
    public int hashCode() { return registre.hashCode() * 31 + location.hashCode(); }

    @Override
    public String toString() { return "ResourceKey[" + registre + " / " + location + "]"; }
}
