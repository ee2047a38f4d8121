/*
 * Runs a cheddar curd mill block that faces away from the player who placed it, with one collision
 * shape per horizontal facing. A main-hand click with white or annatto-orange curd loads the block
 * entity, which refuses a full hopper or a mix of colours. A bare-hand click turns the crank, and
 * a shift-click empties the finished output into the inventory. Loading and cranking both go
 * through geste. It snapshots the mill's change time, plays a gesture or applies the effect at
 * once, and drops the effect if the mill changed in between. Breaking the block drops whatever the
 * block entity still holds.
 */
package com.obvevo.cheddar;

import com.obvevo.Fromage;
import com.obvevo.Lisible;
import com.mojang.serialization.MapCodec;
import com.morefood.repas.api.Gestes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MoulinBlock extends BaseEntityBlock {

    public static final MapCodec<MoulinBlock> CODEC = simpleCodec(MoulinBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** Une forme par orientation horizontale, indexée par get2DDataValue(). */
    private static final VoxelShape[] FORMES = new VoxelShape[4];

    static {
        // Each horizontal facing gets the union of the barrel box and the low front box, both
        // written for north and rotated by boite.
        for (Direction face : Direction.Plane.HORIZONTAL) {
            FORMES[face.get2DDataValue()] = Shapes.or(
                    boite(face, 2.5, 0.0, 4.5, 13.5, 15.5, 14.5),   // le fût
                    boite(face, 4.0, 0.0, 0.5, 12.0, 2.6, 5.5));    // la partie basse à l'avant
        }
    }

    /** Boîte donnée pour l'orientation nord, tournée vers {@code f}. */
    private static VoxelShape boite(Direction f, double x0, double y0, double z0, double x1, double y1, double z1) {
        // For example, the north barrel spans x 2.5–13.5 and z 4.5–14.5. Facing east it becomes x
        // 1.5–11.5 and z 2.5–13.5. Facing south it is mirrored on both axes to z 1.5–11.5.
        return switch (f) {
            case WEST -> Block.box(z0, y0, 16 - x1, z1, y1, 16 - x0);
            case NORTH -> Block.box(x0, y0, z0, x1, y1, z1);
            case EAST -> Block.box(16 - z1, y0, x0, 16 - z0, y1, x1);
            // Only horizontal faces are passed in, so the default case handles south.
            default -> Block.box(16 - x1, y0, 16 - z1, 16 - x0, y1, 16 - z0);
        };
    }

    /** Le geste : le fromager plonge le caillé dans le moulin. */
    private static final ResourceLocation JETER =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "gestes/plonger");

    /** Le geste de la manivelle. */
    private static final ResourceLocation MANIVELLE =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "gestes/manivelle");

    public MoulinBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        // The default state faces north with both Lisible flags false. All three properties must
        // also be registered in createBlockStateDefinition.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(Lisible.TREMIE, false).setValue(Lisible.COPEAUX, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> constructeur) {
        constructeur.add(FACING, Lisible.TREMIE, Lisible.COPEAUX);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        // The front faces the placer, so a player looking east places a mill facing west.
        return defaultBlockState().setValue(FACING, contexte.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos pos, CollisionContext contexte) {
        return FORMES[etat.getValue(FACING).get2DDataValue()];
    }

    @Override
    protected RenderShape getRenderShape(BlockState etat) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState etat) {
        return new MoulinBlockEntity(pos, etat);
    }

    /** Casse : le moulin rend ses caillés et ses copeaux. */
    @Override
    protected void onRemove(BlockState etat, Level monde, BlockPos pos, BlockState nouvel, boolean deplace) {
        // Contents drop only when the block becomes a different block. A mere state change, such
        // as a new FACING or flag value, keeps them.
        if (!etat.is(nouvel.getBlock()) && monde.getBlockEntity(pos) instanceof MoulinBlockEntity moulin) {
            for (ItemStack reste : moulin.contenu()) {
                if (!reste.isEmpty()) {
                    Containers.dropItemStack(monde, pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5, reste);
                }
            }
        }
        // The contents are read before the super call, which takes the block entity away.
        super.onRemove(etat, monde, pos, nouvel, deplace);
    }

    /** Clic avec un caillé : le geste de plonger. Pas de mélange de caillé blanc et orange. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde, BlockPos pos,
                                              Player joueur, InteractionHand main, BlockHitResult visee) {
        // The colour flag is what peutCharger and charger use to keep white and orange curd apart.
        boolean blanc = tenu.is(Fromage.CAILLE_CHEDDAR.get());
        boolean orange = tenu.is(Fromage.CAILLE_CHEDDAR_ROCOU.get());
        if (main != InteractionHand.MAIN_HAND || !(blanc || orange)
                || !(monde.getBlockEntity(pos) instanceof MoulinBlockEntity moulin)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // A full hopper shows the full message. Any other refusal shows the mixing message. Either
        // way the click is consumed, so no default use follows.
        if (!moulin.peutCharger(orange)) {
            if (!monde.isClientSide()) {
                joueur.displayClientMessage(Component.translatable(moulin.blocs() >= MoulinBlockEntity.TREMIE_MAX
                        ? "message.morefood_cheese.moulin.plein" : "message.morefood_cheese.moulin.melange"), true);
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (!monde.isClientSide()) {
            // Creative mode is read at click time, not when the delayed effect runs.
            boolean creatif = joueur.getAbilities().instabuild;
            geste(monde, pos, moulin, (ServerPlayer) joueur, JETER, tenu.copyWithCount(1), () -> {
                ItemStack encore = joueur.getMainHandItem();
                // The effect checks again when it runs. It requires the same item type still in
                // the main hand and a mill that still accepts this colour; otherwise nothing is
                // loaded or consumed.
                if (encore.isEmpty() || !ItemStack.isSameItem(encore, tenu) || !moulin.peutCharger(orange)) return;
                moulin.charger(orange);
                // The current main-hand stack is shrunk, not the stack captured at click time.
                if (!creatif) encore.shrink(1);
                monde.playSound(null, pos, SoundEvents.SLIME_BLOCK_PLACE, SoundSource.BLOCKS, 0.8F, 1.1F);
            });
        }
        return ItemInteractionResult.sidedSuccess(monde.isClientSide());
    }

    /** Clic à main nue : la manivelle. Shift+clic : la récolte. */
    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos pos, Player joueur,
                                               BlockHitResult visee) {
        if (!(monde.getBlockEntity(pos) instanceof MoulinBlockEntity moulin)) return InteractionResult.PASS;

        if (joueur.isShiftKeyDown()) {
            // Emptying happens only when the block entity allows it. Otherwise the click passes
            // on.
            if (!moulin.peutVider()) return InteractionResult.PASS;
            if (!monde.isClientSide()) {
                joueur.getInventory().placeItemBackInInventory(moulin.vider());
                monde.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }

        if (!moulin.peutTourner()) {
            // Only an empty mill explains the refusal. Other reasons are silent, yet the click is
            // still consumed.
            if (moulin.blocs() == 0 && !monde.isClientSide()) {
                joueur.displayClientMessage(Component.translatable("message.morefood_cheese.moulin.vide"), true);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (!monde.isClientSide()) {
            geste(monde, pos, moulin, (ServerPlayer) joueur, MANIVELLE, ItemStack.EMPTY, () -> {
                if (!moulin.peutTourner()) return;
                // tourner returns true when a crank turn completes a pass, which adds the squish
                // sound.
                boolean passe = moulin.tourner();
                monde.playSound(null, pos, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.6F, 1.3F);
                if (passe) monde.playSound(null, pos, SoundEvents.SLIME_SQUISH, SoundSource.BLOCKS, 0.7F, 1.4F);
            });
        }
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    /** Joue le geste autour d'un effet du moulin ; si le geste ne peut pas être joué, l'effet s'applique
     * tout de suite. L'effet n'a lieu que si le moulin n'a pas changé entre-temps. */
    private static void geste(Level monde, BlockPos pos, MoulinBlockEntity moulin, ServerPlayer joueur,
                              ResourceLocation geste, ItemStack tenu, Runnable effet) {
        long avant = moulin.changement();
        Runnable action = () -> {
            // The effect runs only if the same block entity is still at pos and no change has been
            // recorded since the click.
            if (monde.getBlockEntity(pos) == moulin && moulin.changement() == avant) effet.run();
        };
        // Busy hands drop the request entirely. The effect is not applied at once either.
        if (Gestes.mainsPrises(joueur)) return; // mains déjà occupées par un geste : rien
        Vec3 cible = new Vec3(pos.getX() + 0.5, pos.getY() + 0.85, pos.getZ() + 0.5); // le haut du moulin
        // When Gestes.jouer returns false, the guarded action runs immediately, so the effect is
        // not lost.
        if (!Gestes.jouer(joueur, geste, tenu, cible, action)) action.run();
    }
}
