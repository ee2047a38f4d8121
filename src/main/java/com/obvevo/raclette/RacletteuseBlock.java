/*
 * Runs the raclette machine block: it places the block facing the player, sets its shape, ticks
 * its block entity on the server only, and handles right-clicks. `useItemOn` installs a cheese
 * wheel or scrapes melted cheese onto a potato plate. `useWithoutItem` toggles the heat, or takes
 * the wheel back when the player is sneaking. `onRemove` drops the wheel when the block is broken.
 * All machine state lives in `RacletteuseBlockEntity`, and the block's `LIT` property is rewritten
 * to mirror its heating flag after each toggle.
 */
package com.obvevo.raclette;

import com.obvevo.Fromage;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * La <b>racletteuse</b> : clic droit pour l’allumer ou l’éteindre, accroupi pour reprendre la meule.
 * Allumée, elle fait fondre la meule posée dessus, qui se racle ensuite sur une assiette de patates.
 */
public class RacletteuseBlock extends BaseEntityBlock {

    /**
     * Rebuilds the block from its properties alone, because the constructor takes nothing else.
     */
    public static final MapCodec<RacletteuseBlock> CODEC = simpleCodec(RacletteuseBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty ALLUME = BlockStateProperties.LIT;

    /** Un plateau un peu plus étroit que le bloc. */
    private static final VoxelShape FORME = Block.box(1, 0, 1, 15, 14.5, 15);

    /** Le geste joué au <b>raclage</b> ; s’il ne peut pas être joué, le clic droit suffit. */
    private static final ResourceLocation RACLER = ResourceLocation.fromNamespaceAndPath("morefood_cheese", "gestes/racler");

    public RacletteuseBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        // The default state sets both properties registered in `createBlockStateDefinition`;
        // setting a property missing from that definition throws.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ALLUME, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> constructeur) {
        constructeur.add(FACING, ALLUME);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        // The front faces the placing player, so a player looking north places a block facing
        // south.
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
        return new RacletteuseBlockEntity(pos, etat);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level monde, BlockState etat, BlockEntityType<T> type) {
        // A ticker is returned only on the server and only for the registered type, and the cast
        // relies on that type check; clients never tick and see melting only through the block
        // entity's update packets.
        return !monde.isClientSide() && type == Fromage.RACLETTEUSE_BE.get()
                ? (m, p, e, be) -> RacletteuseBlockEntity.tick(m, p, e, (RacletteuseBlockEntity) be)
                : null;
    }

    @Override
    protected void onRemove(BlockState etat, Level monde, BlockPos pos, BlockState nouvel, boolean deplace) {
        // The `is(nouvel.getBlock())` check skips state-only changes, such as the `LIT` rewrite in
        // `useWithoutItem`; without it, every toggle would drop the wheel.
        if (!etat.is(nouvel.getBlock()) && monde.getBlockEntity(pos) instanceof RacletteuseBlockEntity r && r.aUneMeule()) {
            Containers.dropItemStack(monde, pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5, r.reprendre());
        }
        super.onRemove(etat, monde, pos, nouvel, deplace);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde, BlockPos pos,
            Player joueur, InteractionHand main, BlockHitResult visee) {
        // Off-hand clicks and positions without this block entity fall through to
        // `useWithoutItem`, so one click is never handled twice.
        if (main != InteractionHand.MAIN_HAND || !(monde.getBlockEntity(pos) instanceof RacletteuseBlockEntity r)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        boolean creatif = joueur.getAbilities().instabuild;
        if (tenu.is(Fromage.MEULE_RACLETTE_OBJET.get())) {
            // A refusal still returns success, which consumes the click after the message is
            // shown.
            if (!r.peutInstaller()) {
                return refus(monde, joueur, "message.morefood_cheese.racletteuse.occupee");
            }
            // Only the server changes state; the client returns success just so the hand swings.
            if (!monde.isClientSide()) {
                r.installer();
                if (!creatif) {
                    tenu.shrink(1);
                }
                monde.playSound(null, pos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 1f, 0.8f);
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (tenu.is(Fromage.ASSIETTE_PATATES.get())) {
            if (!r.peutRacler()) {
                // With no wheel the player is told it is missing; with a wheel that has not
                // reached full melt (`fonte` below 1), the player is told it is not melted yet.
                return refus(monde, joueur, !r.aUneMeule()
                        ? "message.morefood_cheese.racletteuse.sans_meule"
                        : "message.morefood_cheese.racletteuse.pas_fondu");
            }
            if (!monde.isClientSide()) {
                // Le raclage n’a lieu que si la machine n’a pas changé entre-temps
                // et que le joueur tient encore une assiette de patates.
                long avant = r.changement();
                Runnable racler = () -> {
                    ItemStack assiette = joueur.getMainHandItem();
                    // Every condition is checked again at run time: the same block entity must
                    // still be at the position, nothing may have changed since the click, the
                    // player must still hold a potato plate in the main hand, and the cheese must
                    // still be ready.
                    if (monde.getBlockEntity(pos) == r && r.changement() == avant
                            && assiette.is(Fromage.ASSIETTE_PATATES.get()) && r.peutRacler()) {
                        r.racler();
                        ItemStack servie = new ItemStack(Fromage.ASSIETTE_RACLETTE.get());
                        // Une assiette seule est remplacée en main ; sinon la servie va dans l’inventaire.
                        if (assiette.getCount() == 1) {
                            joueur.setItemInHand(InteractionHand.MAIN_HAND, servie);
                        } else {
                            assiette.shrink(1);
                            joueur.getInventory().placeItemBackInInventory(servie);
                        }
                        monde.playSound(null, pos, SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.BLOCKS, 1f, 0.7f);
                        monde.playSound(null, pos, SoundEvents.SLIME_SQUISH_SMALL, SoundSource.BLOCKS, 0.6f, 0.8f);
                    }
                };
                // Mains prises : rien ne se passe. Si le geste ne peut pas être joué, on racle tout de suite.
                ServerPlayer cuisinier = (ServerPlayer) joueur;
                // When the hands are free and `Gestes.jouer` accepts the gesture, `racler` is
                // handed over instead of being run here. The gesture gets a single plate and aims
                // 0.4 above the bottom of the block's centre. The cast to `ServerPlayer` relies on
                // this branch being server-only.
                if (!Gestes.mainsPrises(cuisinier) && !Gestes.jouer(cuisinier,
                        RACLER, tenu.copyWithCount(1), new Vec3(pos.getX() + 0.5, pos.getY() + 0.4, pos.getZ() + 0.5), racler)) {
                    racler.run();
                }
            }
            // Success is returned even when busy hands block the scrape, so the click is still
            // consumed.
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos pos, Player joueur, BlockHitResult visee) {
        if (!(monde.getBlockEntity(pos) instanceof RacletteuseBlockEntity r)) {
            return InteractionResult.PASS;
        }
        if (joueur.isShiftKeyDown()) {
            // Sneaking with no wheel passes, so the click does not toggle the heat.
            if (!r.aUneMeule()) {
                return InteractionResult.PASS;
            }
            if (!monde.isClientSide()) {
                // `reprendre` returns the whole wheel only while all 8 layers remain; otherwise it
                // returns two slices per remaining layer, so 5 layers give 10 slices.
                joueur.getInventory().placeItemBackInInventory(r.reprendre());
                monde.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 1f, 1f);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (!monde.isClientSide()) {
            // The heat is toggled first, then `LIT` is copied from the block entity so the model
            // matches it. The click sound is higher when the machine turns on (1.4) than when it
            // turns off (1).
            r.basculer();
            // L’état LIT du bloc suit l’allumage de la machine.
            monde.setBlock(pos, etat.setValue(ALLUME, r.allumee()), Block.UPDATE_ALL);
            monde.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 0.6f, r.allumee() ? 1.4f : 1f);
        }
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    /**
     * Shows the translated key above the hotbar on the server only, and returns success on both
     * sides so the click goes no further.
     */
    private static ItemInteractionResult refus(Level monde, Player joueur, String cle) {
        if (!monde.isClientSide()) {
            joueur.displayClientMessage(Component.translatable(cle), true);
        }
        return ItemInteractionResult.sidedSuccess(monde.isClientSide());
    }
}
