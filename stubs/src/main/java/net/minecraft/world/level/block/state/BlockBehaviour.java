// Stand-in for Minecraft 1.21.1 (not the game's code): what every block does by default, and its properties.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() { return properties; }

    protected abstract MapCodec<? extends Block> codec();

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> fabrique) {
        return MapCodec.of(fabrique);
    }

    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde, BlockPos pos,
                                              Player joueur, net.minecraft.world.InteractionHand main, BlockHitResult visee) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos pos, Player joueur, BlockHitResult visee) {
        return InteractionResult.PASS;
    }

    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos pos, CollisionContext contexte) {
        return Shapes.box(0, 0, 0, 1, 1, 1);
    }

    protected RenderShape getRenderShape(BlockState etat) {
        return RenderShape.MODEL;
    }

    /** Called while the old block entity is still in place; the game then drops it. */
    protected void onRemove(BlockState etat, Level monde, BlockPos pos, BlockState nouvel, boolean deplace) {
    }

    /** The drops of the block's loot table (data/<ns>/loot_table/blocks/<name>.json). */
    protected List<ItemStack> getDrops(BlockState etat, LootParams.Builder params) {
        // The table is found from the block's registry id and read from the classpath here, while
        // the game takes it from the loot tables the server has loaded, so data packs do not
        // change these drops.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(etat.getBlock());
        return LootTable.deBloc(id).getRandomItems(params.create());
    }

    public static class Properties {
        MapColor couleur = MapColor.NONE;
        float durete;
        float resistance;
        SoundType son = SoundType.STONE;
        boolean occlusion = true;
        ToIntFunction<BlockState> lumiere = etat -> 0;
        boolean outilRequis;

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor couleur) {
            this.couleur = couleur;
            return this;
        }

        public Properties strength(float durete, float resistance) {
            this.durete = durete;
            this.resistance = resistance;
            return this;
        }

        public Properties strength(float durete) { return strength(durete, durete); }

        public Properties sound(SoundType son) {
            this.son = son;
            return this;
        }

        public Properties noOcclusion() {
            occlusion = false;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lumiere) {
            this.lumiere = lumiere;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            outilRequis = true;
            return this;
        }

        public boolean outilRequis() { return outilRequis; }

        public int lumiere(BlockState etat) { return lumiere.applyAsInt(etat); }
    }
}
