/*
 * Runs a horizontally facing table block whose player interactions drive the state stored in
 * TableCheddarBlockEntity. Holding curd adds portions, the cheese knife slices the sheet into
 * blocks, and empty-hand clicks turn the blocks and then collect the cheddared curd. On the
 * server, each of the three gestures goes through geste, which records the entity's change stamp
 * and applies the deferred effect only if the entity is unchanged when the animation ends. Each
 * effect re-checks its own conditions, because the player or the table may change in between. When
 * the block is replaced, the table's contents drop as an item.
 */
package com.obvevo.cheddar;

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
import net.minecraft.sounds.SoundEvent;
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
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Table de cheddarisation : on y plonge le caillé, on le tranche au couteau
 * fromager, on retourne les blocs, puis on reprend le caillé cheddarisé.
 * Le bloc est orienté à l'horizontale vers le joueur qui le pose.
 */
public class TableCheddarBlock extends BaseEntityBlock {

    public static final MapCodec<TableCheddarBlock> CODEC = simpleCodec(TableCheddarBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Box in sixteenths of a block: inset half a pixel on each side and 13.5 high, the same for
     * every FACING.
     */
    private static final VoxelShape FORME = Block.box(0.5, 0.0, 0.5, 15.5, 13.5, 15.5);

    /**
     * Gesture ids passed to Gestes.jouer, for example geste("plonger") gives
     * morefood_cheese:gestes/plonger.
     */
    private static final ResourceLocation PLONGER = geste("plonger");
    private static final ResourceLocation TRANCHER = geste("trancher_nappe");
    private static final ResourceLocation RETOURNER = geste("retourner");

    private static ResourceLocation geste(String nom) {
        return ResourceLocation.fromNamespaceAndPath("morefood_cheese", "gestes/" + nom);
    }

    public TableCheddarBlock(BlockBehaviour.Properties proprietes) {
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
        // Uses the opposite of the placer's horizontal direction so the front faces them: a player
        // looking north gets a table facing south.
        return defaultBlockState().setValue(FACING, contexte.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos pos, CollisionContext contexte) {
        return FORME;
    }

    @Override
    protected RenderShape getRenderShape(BlockState etat) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState etat) {
        return new TableCheddarBlockEntity(pos, etat);
    }

    @Override
    protected void onRemove(BlockState etat, Level monde, BlockPos pos, BlockState nouvel, boolean deplace) {
        // Runs only when the block becomes a different block, so a same-block state change keeps
        // the contents. contenu gives raw curd for a sheet or for blocks turned fewer than 3
        // times, and cheddared curd after 3 turns.
        if (!etat.is(nouvel.getBlock()) && monde.getBlockEntity(pos) instanceof TableCheddarBlockEntity table) {
            ItemStack reste = table.contenu();
            if (!reste.isEmpty()) {
                Containers.dropItemStack(monde, pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5, reste);
            }
        }
        super.onRemove(etat, monde, pos, nouvel, deplace);
    }

    // ==================== Interaction ====================

    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde, BlockPos pos,
                                              Player joueur, InteractionHand main, BlockHitResult visee) {
        // Off-hand clicks fall through, because every deferred effect below reads getMainHandItem.
        if (main != InteractionHand.MAIN_HAND
                || !(monde.getBlockEntity(pos) instanceof TableCheddarBlockEntity table)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        boolean creatif = joueur.getAbilities().instabuild;
        boolean blanc = tenu.is(Fromage.CAILLE.get());
        boolean orange = tenu.is(Fromage.CAILLE_ROCOU.get());

        if (blanc || orange) {
            // Picks the refusal message in order. Blocks on the table give "occupee", a full table
            // gives "pleine", and anything else gives "melange". For example, 2 white portions
            // plus annatto curd in hand gives melange.
            if (!table.peutPoser(orange)) {
                return refus(monde, joueur, table.etat() == TableCheddarBlockEntity.Etat.BLOCS
                        ? "message.morefood_cheese.table.occupee"
                        : table.portions() >= TableCheddarBlockEntity.PORTIONS_MAX
                                ? "message.morefood_cheese.table.pleine" : "message.morefood_cheese.table.melange");
            }
            if (!monde.isClientSide()) {
                // Only a one-item copy goes into the animation; the held stack shrinks inside the
                // effect, after the gesture completes.
                geste(monde, pos, table, (ServerPlayer) joueur, PLONGER, tenu.copyWithCount(1), () -> {
                    ItemStack encore = joueur.getMainHandItem();
                    // Re-checks at effect time: the player may have switched items, or another
                    // player may have filled the table or put the other curd on it during the
                    // animation.
                    if (!encore.isEmpty() && ItemStack.isSameItem(encore, tenu) && table.peutPoser(orange)) {
                        table.poser(orange);
                        if (!creatif) encore.shrink(1);
                        son(monde, pos, SoundEvents.SLIME_SQUISH_SMALL, 0.8f);
                    }
                });
            }
            // The client returns success too, so the click is consumed on both sides even though
            // only the server starts the gesture.
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        if (tenu.is(Fromage.COUTEAU_FROMAGER.get())) {
            if (!table.peutTrancher()) {
                return refus(monde, joueur, "message.morefood_cheese.table.rien_a_trancher");
            }
            if (!monde.isClientSide()) {
                geste(monde, pos, table, (ServerPlayer) joueur, TRANCHER,
                        tenu.copyWithCount(1), () -> {
                            // The knife is only checked, never consumed or damaged.
                            if (joueur.getMainHandItem().is(Fromage.COUTEAU_FROMAGER.get())
                                    && table.peutTrancher()) {
                                table.trancher();
                                son(monde, pos, SoundEvents.SLIME_BLOCK_BREAK, 1.4f);
                            }
                        });
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos pos,
                                               Player joueur, BlockHitResult visee) {
        if (!(monde.getBlockEntity(pos) instanceof TableCheddarBlockEntity table)) {
            return InteractionResult.PASS;
        }
        // A sneak-click only reclaims an unsliced sheet. While sneaking, blocks can be neither
        // turned nor collected.
        if (joueur.isShiftKeyDown()) {
            // Se raviser : récupérer le caillé de la nappe tant qu'elle n'est
            // pas tranchée.
            if (table.etat() != TableCheddarBlockEntity.Etat.NAPPE) return InteractionResult.PASS;
            if (!monde.isClientSide()) {
                joueur.getInventory().placeItemBackInInventory(table.reprendre());
                son(monde, pos, SoundEvents.ITEM_PICKUP, 1.0f);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        // Collecting needs no gesture: cheddarise requires 3 turns and at least RETOUR (22) ticks
        // since the last one.
        if (table.cheddarise()) {
            if (!monde.isClientSide()) {
                joueur.getInventory().placeItemBackInInventory(table.prendre());
                son(monde, pos, SoundEvents.ITEM_PICKUP, 1.0f);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        // Passes on an empty table, an unsliced sheet, or blocks turned less than 22 ticks ago.
        // For example, a turn made at tick 100 allows the next one from tick 122.
        if (!table.peutRetourner()) {
            return InteractionResult.PASS;
        }
        if (!monde.isClientSide()) {
            // An empty stack is used because the turning gesture is made bare-handed.
            geste(monde, pos, table, (ServerPlayer) joueur, RETOURNER, ItemStack.EMPTY, () -> {
                if (table.peutRetourner()) {
                    table.retourner();
                    son(monde, pos, SoundEvents.SLIME_SQUISH, 1.2f);
                    ((ServerLevel) monde).sendParticles(ParticleTypes.FALLING_WATER,
                            pos.getX() + 0.5, pos.getY() + 0.85, pos.getZ() + 0.5, 8, 0.2, 0.02, 0.2, 0.0);
                }
            });
        }
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    // ==================== Utilitaires ====================

    private static void geste(Level monde, BlockPos pos, TableCheddarBlockEntity table,
                              ServerPlayer joueur, ResourceLocation geste, ItemStack tenu,
                              Runnable effet) {
        // Si la table change ou disparaît avant la fin de l'animation, l'effet
        // ne s'applique pas : changement est relevé par chaque modification de
        // la table. Mains déjà prises : rien ne se passe ; animation
        // impossible : l'effet s'applique tout de suite.
        long avant = table.changement();
        // The effect runs only if the same entity object is still at pos and no marquer call has
        // moved its stamp since the gesture began.
        Runnable action = () -> {
            if (monde.getBlockEntity(pos) == table && table.changement() == avant) effet.run();
        };
        // The caller has already returned success, so a click made with busy hands is consumed
        // silently.
        if (Gestes.mainsPrises(joueur)) {
            return;
        }
        // The animation targets the table's centre at 0.85 height, the same point the turning
        // particles use.
        Vec3 cible = new Vec3(pos.getX() + 0.5, pos.getY() + 0.85, pos.getZ() + 0.5);
        if (!Gestes.jouer(joueur, geste, tenu, cible, action)) {
            action.run();
        }
    }

    /**
     * Shows the message in the action bar on the server only, and reports success so the click is
     * consumed.
     */
    private static ItemInteractionResult refus(Level monde, Player joueur, String cle) {
        if (!monde.isClientSide()) {
            joueur.displayClientMessage(Component.translatable(cle), true);
        }
        return ItemInteractionResult.sidedSuccess(monde.isClientSide());
    }

    private static void son(Level monde, BlockPos pos, SoundEvent son, float hauteur) {
        // A null player sends the sound to everyone nearby, including the player who clicked.
        monde.playSound(null, pos, son, SoundSource.BLOCKS, 1.0f, hauteur);
    }
}
