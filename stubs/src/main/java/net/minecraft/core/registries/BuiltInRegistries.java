// Stand-in for Minecraft 1.21.1 (not the game's code): the registries built into the game.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public final class BuiltInRegistries {
    /**
     * Only the five registries created below exist, far fewer than the game's, so registryOrThrow
     * throws for any other key.
     */
    private static final Map<ResourceKey<?>, Registry<?>> TOUS = new LinkedHashMap<>();
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");

    public static final Registry<Block> BLOCK = creer(Registries.BLOCK, AIR);
    public static final Registry<Item> ITEM = creer(Registries.ITEM, AIR);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = creer(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = creer(Registries.CREATIVE_MODE_TAB, null);
    static final Registry<WorldPreset> WORLD_PRESET = creer(Registries.WORLD_PRESET, null);

    private BuiltInRegistries() {}

    private static <T> Registry<T> creer(ResourceKey<Registry<T>> cle, ResourceLocation parDefaut) {
        Registry<T> registre = new Registry<>(cle, parDefaut);
        TOUS.put(cle, registre);
        return registre;
    }

    /** The registry of that key, or null. */
    public static Registry<?> registre(ResourceKey<?> cle) {
        return TOUS.get(cle);
    }
}
