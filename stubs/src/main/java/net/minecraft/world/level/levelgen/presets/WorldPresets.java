// Stand-in for Minecraft 1.21.1 (not the game's code): the world presets; only the flat one is used.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class WorldPresets {
    public static final ResourceKey<WorldPreset> FLAT = enregistrer("flat");

    private WorldPresets() {}

    @SuppressWarnings("unchecked")
    private static ResourceKey<WorldPreset> enregistrer(String nom) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(nom);
        // The game's method only makes the key; this one also registers a preset under it.
        Registry.register((Registry<WorldPreset>) BuiltInRegistries.registre(Registries.WORLD_PRESET), id, new WorldPreset(nom));
        return ResourceKey.create(Registries.WORLD_PRESET, id);
    }
}
