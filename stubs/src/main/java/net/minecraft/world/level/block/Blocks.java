// Stand-in for Minecraft 1.21.1 (not the game's code): the vanilla blocks the mod and its runs name.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /**
     * Every block here has default properties, and air, grass, glass, fence and water are plain
     * blocks rather than the game's own block classes.
     */
    public static final Block AIR = vanille("air", new Block(Properties.of()) {
        @Override
        public boolean estAir() { return true; }
    });
    public static final Block GRASS_BLOCK = vanille("grass_block", new Block(Properties.of()));
    public static final Block SMOOTH_STONE = vanille("smooth_stone", new Block(Properties.of()));
    public static final Block WHITE_TERRACOTTA = vanille("white_terracotta", new Block(Properties.of()));
    public static final Block GLASS = vanille("glass", new Block(Properties.of()));
    public static final Block SPRUCE_PLANKS = vanille("spruce_planks", new Block(Properties.of()));
    public static final Block STRIPPED_SPRUCE_LOG = vanille("stripped_spruce_log", new Block(Properties.of()));
    public static final Block POLISHED_ANDESITE = vanille("polished_andesite", new Block(Properties.of()));
    public static final Block QUARTZ_BLOCK = vanille("quartz_block", new Block(Properties.of()));
    public static final Block SMOOTH_QUARTZ_SLAB = vanille("smooth_quartz_slab", new SlabBlock(Properties.of()));
    public static final Block OAK_FENCE = vanille("oak_fence", new Block(Properties.of()));
    public static final Block SPRUCE_DOOR = vanille("spruce_door", new DoorBlock(Properties.of()));
    public static final Block CHEST = vanille("chest", new ChestBlock(Properties.of()));
    public static final Block WATER = vanille("water", new Block(Properties.of()));

    private Blocks() {}

    private static Block vanille(String nom, Block bloc) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(nom), bloc);
    }
}
