/*
 * Runs a horizontal-facing cheese press whose clicks drive a PresseBlockEntity: holding a
 * recognised cheese item pours one unit, an empty hand first tries to unmould a finished wheel and
 * otherwise turns the handwheel once. Pouring and turning are not applied at once but handed to
 * geste, which plays a gesture through Gestes and applies the effect only if the same block entity
 * is still there and its changement stamp has not moved since the click. A server-only ticker
 * refreshes the visible block state every 10 ticks, and removing the block drops whatever the
 * press holds.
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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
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

/**
 * Presse à fromage : on y verse une sorte, on tourne le volant, puis on
 * démoule une meule.
 */
public class PresseBlock extends BaseEntityBlock {
    public static final MapCodec<PresseBlock> CODEC = simpleCodec(PresseBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** Formes par orientation horizontale. */
    private static final VoxelShape[] FORMES = new VoxelShape[4];

    static {
        // Shapes are built once per horizontal facing and stored by get2DDataValue, so getShape is
        // a plain array lookup; each is a base plate, a central body and a tall thin upright along
        // the z middle, given as north-facing pixel coordinates.
        for (Direction face : Direction.Plane.HORIZONTAL) {
            FORMES[face.get2DDataValue()] = Shapes.or(
                    boite(face, 1, 0, 1, 15, 1.5, 15),
                    boite(face, 3.8, 1.5, 3.8, 12.2, 7.5, 12.2),
                    boite(face, 1, 1.5, 7, 15, 15.5, 9));
        }
    }

    private static VoxelShape boite(Direction face, double x0, double y0, double z0,
                                    double x1, double y1, double z1) {
        // Rotates a north-facing box in 0..16 pixel space: for a box x 2..5, z 0..3, EAST gives x
        // 13..16, z 2..5, WEST gives x 0..3, z 11..14, SOUTH mirrors both axes; NORTH falls to the
        // default and stays as given.
        return switch (face) {
            case SOUTH -> Block.box(16 - x1, y0, 16 - z1, 16 - x0, y1, 16 - z0);
            case WEST -> Block.box(z0, y0, 16 - x1, z1, y1, 16 - x0);
            case EAST -> Block.box(16 - z1, y0, x0, 16 - z0, y1, x1);
            default -> Block.box(x0, y0, z0, x1, y1, z1);
        };
    }

    private static final ResourceLocation VERSER =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "gestes/plonger");
    private static final ResourceLocation VOLANT =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "gestes/volant");

    public PresseBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        // The default state matches an empty press: no portions shown and no wheel ready.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(Lisible.PORTIONS, 0)
                .setValue(Lisible.PRETE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level monde, BlockState etat,
                                                                  BlockEntityType<T> type) {
        // peutDemouler turns true with elapsed game time alone, with no marquer call, so the
        // server re-runs lisible every 10 ticks to let PRETE catch up once the last turn's
        // animation ends.
        return monde.isClientSide() ? null
                : createTickerHelper(type, Fromage.PRESSE_BE.get(), (niveau, position, etatBloc, presse) -> {
                    if (niveau.getGameTime() % 10L == 0) {
                        presse.lisible();
                    }
                });
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> constructeur) {
        constructeur.add(FACING, Lisible.PORTIONS, Lisible.PRETE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        // The press faces back toward the placing player.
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
        return new PresseBlockEntity(pos, etat);
    }

    @Override
    protected void onRemove(BlockState etat, Level monde, BlockPos pos, BlockState nouvel, boolean deplace) {
        // Contents drop only when the block becomes a different block, so state-only changes such
        // as PORTIONS or PRETE updates keep what is inside.
        if (!etat.is(nouvel.getBlock()) && monde.getBlockEntity(pos) instanceof PresseBlockEntity presse) {
            ItemStack reste = presse.contenu();
            if (!reste.isEmpty()) {
                Containers.dropItemStack(monde, pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5, reste);
            }
        }
        super.onRemove(etat, monde, pos, nouvel, deplace);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde, BlockPos pos,
                                              Player joueur, InteractionHand main, BlockHitResult visee) {
        // Each accepted item maps to one Sorte; anything else gives null and falls through below.
        Sorte sorte = tenu.is(Fromage.COPEAUX_CHEDDAR.get()) ? Sorte.CHEDDAR
                : tenu.is(Fromage.COPEAUX_CHEDDAR_ROCOU.get()) ? Sorte.CHEDDAR_ROCOU
                : tenu.is(Fromage.BALLOT_EMMENTAL.get()) ? Sorte.EMMENTAL
                : tenu.is(Fromage.BALLOT_RACLETTE.get()) ? Sorte.RACLETTE : null;
        // Off-hand use, unknown items or a missing block entity let the empty-hand interaction run
        // instead.
        if (main != InteractionHand.MAIN_HAND || sorte == null
                || !(monde.getBlockEntity(pos) instanceof PresseBlockEntity presse)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!presse.peutVerser(sorte)) {
            if (!monde.isClientSide()) {
                // Once pressing has begun or the mould is full the message is "plein"; otherwise
                // the refusal can only come from a different sort already inside, hence "melange".
                // Success is still returned so the click is consumed.
                joueur.displayClientMessage(Component.translatable(
                        presse.tours() > 0 || presse.copeaux() >= PresseBlockEntity.PORTIONS
                                ? "message.morefood_cheese.presse.plein"
                                : "message.morefood_cheese.presse.melange"), true);
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (!monde.isClientSide()) {
            boolean creatif = joueur.getAbilities().instabuild;
            // The gesture shows a one-item copy of the held stack; the real stack is only touched
            // when the effect runs.
            geste(monde, pos, presse, (ServerPlayer) joueur, VERSER,
                    tenu.copyWithCount(1), () -> {
                        ItemStack encore = joueur.getMainHandItem();
                        // The held item is checked again when the effect runs, because the player
                        // may have emptied or swapped their hand during the gesture; peutVerser is
                        // also re-checked. isSameItem compares item type only.
                        if (!encore.isEmpty() && ItemStack.isSameItem(encore, tenu) && presse.peutVerser(sorte)) {
                            presse.verser(sorte);
                            if (!creatif) {
                                // The current main-hand stack shrinks, not the stack seen at click
                                // time.
                                encore.shrink(1);
                            }
                            monde.playSound(null, pos, SoundEvents.SLIME_BLOCK_PLACE, SoundSource.BLOCKS, 0.8F, 1.1F);
                        }
                    });
        }
        return ItemInteractionResult.sidedSuccess(monde.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos pos,
                                               Player joueur, BlockHitResult visee) {
        if (!(monde.getBlockEntity(pos) instanceof PresseBlockEntity presse)) {
            return InteractionResult.PASS;
        }
        // Unmoulding comes first: after four turns and once the last turn's animation is over, a
        // click yields the wheel instead of another turn.
        if (presse.peutDemouler()) {
            if (!monde.isClientSide()) {
                joueur.getInventory().placeItemBackInInventory(presse.demouler());
                monde.playSound(null, pos, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1f, 1.2f);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (!presse.peutTourner()) {
            // The hint appears only when portions are missing; a click during a running turn or
            // after the fourth turn is silently ignored.
            if (presse.copeaux() < PresseBlockEntity.PORTIONS && !monde.isClientSide()) {
                joueur.displayClientMessage(Component.translatable("message.morefood_cheese.presse.pas_assez"), true);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (!monde.isClientSide()) {
            geste(monde, pos, presse, (ServerPlayer) joueur, VOLANT, ItemStack.EMPTY, () -> {
                // Re-checked at effect time, since the previous turn's timing or the fill level
                // may no longer allow a turn.
                if (!presse.peutTourner()) {
                    return;
                }
                presse.tourner();
                monde.playSound(null, pos, SoundEvents.WOODEN_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 0.5F, 0.7F);
                monde.playSound(null, pos, SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.BLOCKS, 0.8F, 0.8F);
            });
        }
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    /**
     * Joue le geste, puis l'effet, seulement si la presse n'a pas changé
     * entre-temps. Rien si les mains du joueur sont prises ; si le geste
     * ne peut pas être joué, l'effet part tout de suite.
     */
    private static void geste(Level monde, BlockPos pos, PresseBlockEntity presse, ServerPlayer joueur,
                              ResourceLocation geste, ItemStack tenu, Runnable effet) {
        // changement is set to the game time by every marquer call, so a later value means another
        // pour, turn or unmould happened during the gesture.
        long avant = presse.changement();
        Runnable action = () -> {
            // Comparing the instance also rejects a press broken and replaced at the same
            // position.
            if (monde.getBlockEntity(pos) == presse && presse.changement() == avant) {
                effet.run();
            }
        };
        // With busy hands the click does nothing at all: the effect neither plays nor runs.
        if (Gestes.mainsPrises(joueur)) {
            return;
        }
        // The gesture aims at the block centre, 0.6 above its base, the same point used for drops.
        Vec3 cible = new Vec3(pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5);
        // When the gesture cannot be played the guarded action runs immediately, so the click
        // still takes effect.
        if (!Gestes.jouer(joueur, geste, tenu, cible, action)) {
            action.run();
        }
    }
}
