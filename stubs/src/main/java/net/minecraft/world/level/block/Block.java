// Stand-in for Minecraft 1.21.1 (not the game's code): a block type with its states.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaut;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> constructeur = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(constructeur);
        stateDefinition = constructeur.create(BlockState::new);
        defaut = stateDefinition.any();
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(Block::new);
    }

    /** A box in pixels (0 to 16), as a block's outline. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> constructeur) {
    }

    protected final void registerDefaultState(BlockState etat) {
        defaut = etat;
    }

    public final BlockState defaultBlockState() { return defaut; }

    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level monde, BlockPos pos, BlockState etat, LivingEntity qui, ItemStack pile) {
    }

    public void animateTick(BlockState etat, Level monde, BlockPos pos, RandomSource hasard) {
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override
    public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }

    /** The air block: it has no item, no shape and no drops. */
    public boolean estAir() { return false; }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
