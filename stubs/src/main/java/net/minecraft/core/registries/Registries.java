// Stand-in for Minecraft 1.21.1 (not the game's code): the keys of the registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public final class Registries {
    /**
     * Only five registry keys are defined, against the game's many.
     */
    public static final ResourceKey<Registry<Block>> BLOCK = cle("block");
    public static final ResourceKey<Registry<Item>> ITEM = cle("item");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = cle("block_entity_type");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = cle("creative_mode_tab");
    public static final ResourceKey<Registry<WorldPreset>> WORLD_PRESET = cle("worldgen/world_preset");

    private Registries() {}

    private static <T> ResourceKey<Registry<T>> cle(String nom) {
        return ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(nom));
    }
}
