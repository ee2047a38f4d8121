/*
 * Lets a player fill the mould with goat curd, dust it with coal or unmould it, each started as a
 * gesture through Gestes that is handed the effect to run, plus a sneaking empty-hand use that
 * takes back the block entity's contents. The block entity holds the contents and a change time,
 * and each gesture snapshots that time. Its effect runs only if the same entity is still at the
 * position and unchanged. Effects also recheck their conditions and the held item when they run.
 * The block faces the player when placed, and its shape turns with it.
 */
package com.obvevo.chevre;

import com.obvevo.Fromage;
import com.mojang.serialization.MapCodec;
import com.morefood.repas.api.Gestes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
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
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * L'égouttoir : le moule se remplit de caillé à la louche, se démoule à la main
 * une fois égoutté, et peut être saupoudré de charbon.
 */
public class EgouttoirBlock extends BaseEntityBlock {
    public static final MapCodec<EgouttoirBlock> CODEC = simpleCodec(EgouttoirBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Not square: 15 pixels wide, 13 deep, 10 high, modelled facing north; FORME_EST_OUEST is the
     * same box turned a quarter for east and west.
     */
    private static final VoxelShape FORME = Block.box(0.5, 0, 1.5, 15.5, 10, 14.5);
    /**
     * The east/west box swaps the X and Z bounds of FORME.
     */
    private static final VoxelShape FORME_EST_OUEST = Block.box(1.5, 0, 0.5, 14.5, 10, 15.5);

    /** Les gestes joués par le joueur à l'égouttoir. */
    private static final ResourceLocation LOUCHE = geste("louche");
    private static final ResourceLocation DEMOULER = geste("demouler");
    private static final ResourceLocation SAUPOUDRER = geste("saupoudrer");

    /**
     * Gesture ids share the morefood_cheese namespace under gestes/, so geste("louche") gives
     * morefood_cheese:gestes/louche.
     */
    private static ResourceLocation geste(String chemin) {
        return ResourceLocation.fromNamespaceAndPath("morefood_cheese", "gestes/" + chemin);
    }

    public EgouttoirBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> constructeur) {
        constructeur.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        // L'avant face au joueur.
        return defaultBlockState().setValue(FACING, contexte.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos pos, CollisionContext contexte) {
        // East and west have a non-zero X step and get the turned box; north and south use FORME.
        return etat.getValue(FACING).getStepX() != 0 ? FORME_EST_OUEST : FORME;
    }

    @Override
    protected RenderShape getRenderShape(BlockState etat) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState etat) {
        return new EgouttoirBlockEntity(pos, etat);
    }

    @Override
    protected void onRemove(BlockState etat, Level monde, BlockPos pos, BlockState nouvel, boolean deplace) {
        // A state change of this same block keeps the contents; replacing it with another block
        // drops each non-empty stack from contenu().
        if (!etat.is(nouvel.getBlock())) {
            if (monde.getBlockEntity(pos) instanceof EgouttoirBlockEntity egouttoir) {
                for (ItemStack reste : egouttoir.contenu()) {
                    if (!reste.isEmpty()) {
                        Containers.dropItemStack(monde, pos.getX() + 0.5, pos.getY() + 0.7, pos.getZ() + 0.5, reste);
                    }
                }
            }
        }
        super.onRemove(etat, monde, pos, nouvel, deplace);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde, BlockPos pos,
            Player joueur, InteractionHand main, BlockHitResult visee) {
        // Only the main hand acts, and only curd or coal do anything; other items end in the pass
        // at the bottom so useWithoutItem can run.
        if (main != InteractionHand.MAIN_HAND) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!(monde.getBlockEntity(pos) instanceof EgouttoirBlockEntity egouttoir)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Read at click time, so the effect uses the creative state the player had when the
        // gesture began.
        boolean creatif = joueur.getAbilities().instabuild;

        if (tenu.is(Fromage.CAILLE_CHEVRE.get())) {
            if (!egouttoir.peutRemplir()) {
                // Refusals still report success, so the click counts as handled and nothing else
                // happens with the held item.
                return refus(monde, joueur, "message.morefood_cheese.egouttoir.plein");
            }
            if (!monde.isClientSide()) {
                // The cast holds because this branch runs only on the server. The gesture gets a
                // one-item copy, and the real stack is left untouched until the effect takes from
                // it.
                geste(monde, pos, egouttoir, (ServerPlayer) joueur, LOUCHE, tenu.copyWithCount(1), () -> {
                    // La pile tenue n'est pas celle prise : elle a pu bouger pendant le geste.
                    ItemStack encore = joueur.getMainHandItem();
                    if (!encore.is(Fromage.CAILLE_CHEVRE.get()) || !egouttoir.peutRemplir()) {
                        return;
                    }
                    egouttoir.remplir();
                    if (!creatif) {
                        encore.shrink(1);
                    }
                    monde.playSound(null, pos, SoundEvents.SLIME_SQUISH_SMALL, SoundSource.BLOCKS, 0.8f, 1.3f);
                });
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        // Any item in the coals tag can dust the mould.
        if (tenu.is(ItemTags.COALS)) {
            if (!egouttoir.peutCendrer()) {
                return refus(monde, joueur, "message.morefood_cheese.egouttoir.rien_a_cendrer");
            }
            if (!monde.isClientSide()) {
                geste(monde, pos, egouttoir, (ServerPlayer) joueur, SAUPOUDRER, tenu.copyWithCount(1), () -> {
                    ItemStack encore = joueur.getMainHandItem();
                    if (!encore.is(ItemTags.COALS) || !egouttoir.peutCendrer()) {
                        return;
                    }
                    egouttoir.cendrer();
                    if (!creatif) {
                        encore.shrink(1);
                    }
                    // The effect runs on the server, so the level cast holds; it sends 14 smoke
                    // particles spread around a point just above the mould.
                    monde.playSound(null, pos, SoundEvents.SAND_STEP, SoundSource.BLOCKS, 0.8f, 1.4f);
                    ((ServerLevel) monde).sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 0.85,
                            pos.getZ() + 0.5, 14, 0.25, 0.05, 0.2, 0.01);
                });
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos pos, Player joueur, BlockHitResult visee) {
        if (!(monde.getBlockEntity(pos) instanceof EgouttoirBlockEntity egouttoir)) {
            return InteractionResult.PASS;
        }

        // Sneaking takes back the contents even while draining; the checks below apply only to a
        // plain click.
        if (joueur.isShiftKeyDown()) {
            if (!egouttoir.peutPrendre()) {
                return InteractionResult.PASS;
            }
            if (!monde.isClientSide()) {
                for (ItemStack pile : egouttoir.prendre()) {
                    if (!pile.isEmpty()) {
                        joueur.getInventory().placeItemBackInInventory(pile);
                    }
                }
                monde.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 1f, 1f);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }

        // While draining, the click gets a message and counts as handled, so no unmoulding starts.
        if (egouttoir.egouttageEnCours()) {
            refus(monde, joueur, "message.morefood_cheese.egouttoir.egoutte");
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (!egouttoir.peutDemouler()) {
            return InteractionResult.PASS;
        }
        if (!monde.isClientSide()) {
            // Unmoulding needs no item, so the gesture gets an empty stack, and the effect checks
            // again that the mould can still be unmoulded.
            geste(monde, pos, egouttoir, (ServerPlayer) joueur, DEMOULER, ItemStack.EMPTY, () -> {
                if (!egouttoir.peutDemouler()) {
                    return;
                }
                egouttoir.demouler();
                monde.playSound(null, pos, SoundEvents.SLIME_BLOCK_STEP, SoundSource.BLOCKS, 0.8f, 1.5f);
            });
        }
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    /**
     * Lance le geste du fromager. Si le geste ne peut pas être joué, l'action
     * part tout de suite.
     */
    private static void geste(Level monde, BlockPos pos, EgouttoirBlockEntity egouttoir, ServerPlayer joueur,
            ResourceLocation geste, ItemStack tenu, Runnable effet) {
        // L'action n'arrive pas instantanément : le moule a pu changer entre-temps.
        long avant = egouttoir.changement();
        // Wraps the effect so it runs only if the block entity at pos is still this one and its
        // change time equals the snapshot; a break and replace, or any other change in between,
        // drops the effect.
        Runnable action = () -> {
            if (monde.getBlockEntity(pos) == egouttoir && egouttoir.changement() == avant) {
                effet.run();
            }
        };
        // Mains déjà prises : rien ne se passe.
        if (Gestes.mainsPrises(joueur)) {
            return;
        }
        // If jouer returns false, the action runs at once, still through the same check.
        if (!Gestes.jouer(joueur, geste, tenu, new Vec3(pos.getX() + 0.5, pos.getY() + 0.75, pos.getZ() + 0.5), action)) {
            action.run();
        }
    }

    /**
     * Sends the translated message to the action bar from the server only, and reports success on
     * both sides so the click counts as handled.
     */
    private static ItemInteractionResult refus(Level monde, Player joueur, String cle) {
        if (!monde.isClientSide()) {
            joueur.displayClientMessage(Component.translatable(cle), true);
        }
        return ItemInteractionResult.sidedSuccess(monde.isClientSide());
    }
}
