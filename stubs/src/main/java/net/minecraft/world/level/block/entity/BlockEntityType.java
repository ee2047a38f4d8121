// Stand-in for Minecraft 1.21.1 (not the game's code): a kind of block entity and the blocks it is valid for.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = net.minecraft.core.Registry.register(
            net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE, net.minecraft.resources.ResourceLocation.withDefaultNamespace("chest"),
            Builder.of(ChestBlockEntity::new, net.minecraft.world.level.block.Blocks.CHEST).build(null));
    private final BlockEntitySupplier<? extends T> fabrique;
    private final Set<Block> blocs;

    private BlockEntityType(BlockEntitySupplier<? extends T> fabrique, Set<Block> blocs) {
        this.fabrique = fabrique;
        this.blocs = blocs;
    }

    public T create(BlockPos pos, BlockState etat) { return fabrique.create(pos, etat); }

    /**
     * The game only tests these through isValid on a block state, which this stub lacks.
     */
    public Set<Block> blocs() { return blocs; }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState etat);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> fabrique;
        private final Set<Block> blocs;

        private Builder(BlockEntitySupplier<? extends T> fabrique, Set<Block> blocs) {
            this.fabrique = fabrique;
            this.blocs = blocs;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> fabrique, Block... blocs) {
            // Set.of throws on a block listed twice, where the game's builder keeps one copy.
            return new Builder<>(fabrique, Set.of(blocs));
        }

        /** The argument is the data fixer type, unused (null) here as in the mod. */
        public BlockEntityType<T> build(Object typeDeDonnees) {
            return new BlockEntityType<>(fabrique, blocs);
        }
    }
}
