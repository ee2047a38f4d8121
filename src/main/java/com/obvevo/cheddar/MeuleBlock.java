/*
 * Renders a placed cheese wheel that ages and is cut with the cheese knife. The block entity holds
 * the ageing state. On the server, the placement hook and the first tick both start the ageing
 * clock. A right-click with the knife either reports the minutes left or cuts one part. The cut is
 * wrapped in a gesture and runs only if the wheel has not changed since the click. Drops depend on
 * how many parts remain.
 */
package com.obvevo.cheddar;

import com.obvevo.Fromage;
import com.mojang.serialization.MapCodec;
import com.morefood.repas.api.Gestes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Meule de fromage posée, qui s'affine avec le temps. Clic droit au couteau du fromager :
 * une part est coupée si la meule est affinée, sinon le temps restant s'affiche. */
public class MeuleBlock extends BaseEntityBlock {

    /**
     * The codec rebuilds the block with Sorte.CHEDDAR, whatever sort this instance was built with.
     */
    public static final MapCodec<MeuleBlock> CODEC = simpleCodec(p -> new MeuleBlock(p, Sorte.CHEDDAR));

    /** Un disque bas (5/16 de bloc de haut), centré dans le bloc. */
    private static final VoxelShape FORME = Block.box(2.5, 0, 2.5, 13.5, 5, 13.5);

    /** Le geste du couteau du fromager tranchant la meule. */
    private static final ResourceLocation COUPER =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "gestes/trancher_nappe");

    /**
     * The sort picks the slice item given on cutting and breaking. It also sets the ageing
     * duration that MeuleBlockEntity.duree reads from this block.
     */
    private final Sorte sorte;

    public MeuleBlock(BlockBehaviour.Properties proprietes, Sorte sorte) {
        super(proprietes);
        this.sorte = sorte;
    }

    public Sorte sorte() {
        return sorte;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos pos, CollisionContext contexte) {
        return FORME;
    }

    @Override
    protected RenderShape getRenderShape(BlockState etat) {
        // The wheel is drawn by its block entity renderer, not by a baked block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState etat) {
        return new MeuleBlockEntity(pos, etat);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level monde, BlockState etat, BlockEntityType<T> type) {
        // Ticks run only on the server and only for the wheel's own block entity type. The tick
        // merely starts ageing when posee is still -1, which covers wheels that appear without
        // setPlacedBy.
        if (monde.isClientSide() || type != Fromage.MEULE_BE.get()) return null;
        return (niveau, position, etatBloc, entite) -> MeuleBlockEntity.tick(niveau, position, etatBloc, (MeuleBlockEntity) entite);
    }

    /** À la pose : départ de l'affinage. */
    @Override
    public void setPlacedBy(Level monde, BlockPos pos, BlockState etat, LivingEntity qui, ItemStack pile) {
        super.setPlacedBy(monde, pos, etat, qui, pile);
        // Placement records the current game time as the start of ageing. This overwrites the -1
        // default before the first tick can do the same.
        if (!monde.isClientSide() && monde.getBlockEntity(pos) instanceof MeuleBlockEntity meule) {
            meule.poser(monde.getGameTime());
        }
    }

    /** Meule entamée : 2 tranches par part restante. Meule entière : la meule elle-même. */
    @Override
    protected List<ItemStack> getDrops(BlockState etat, LootParams.Builder params) {
        BlockEntity be = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        // A cut wheel drops two slices per remaining part, so 5 parts left gives 10 slices. A
        // whole wheel, or one with no block entity in the loot context, drops the block item.
        if (be instanceof MeuleBlockEntity meule && meule.parts() < MeuleBlockEntity.PARTS) {
            return List.of(new ItemStack(sorte.tranche(), meule.parts() * MeuleBlockEntity.TRANCHES_PAR_PART));
        }
        return List.of(new ItemStack(this));
    }

    /** Clic droit au couteau du fromager : coupe une part, ou indique le temps d'affinage restant. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde, BlockPos pos,
                                              Player joueur, InteractionHand main, BlockHitResult visee) {
        // Only a main-hand click with the cheese knife on a wheel is handled. Everything else
        // falls through to the default block interaction.
        if (main != InteractionHand.MAIN_HAND
                || !tenu.is(Fromage.COUTEAU_FROMAGER.get())
                || !(monde.getBlockEntity(pos) instanceof MeuleBlockEntity meule)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!meule.affinee()) {
            if (!monde.isClientSide()) {
                // Ticks are turned into whole minutes, rounded up. With 1201 ticks left,
                // (1201+1199)/1200 gives 2. The max keeps the message at 1 minute or more even
                // when reste() returns 0.
                long minutes = Math.max(1, (meule.reste() + 1199) / 1200); // 1200 ticks par minute, arrondi au-dessus
                joueur.displayClientMessage(Component.translatable("message.morefood_cheese.meule.jeune", minutes), true);
            }
            // The click is consumed on both sides, so the client swings and the knife's own use
            // does not run.
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (!monde.isClientSide()) {
            // This snapshot lets the delayed cut detect a placement or another cut that happened
            // after this click.
            long avant = meule.changement();
            Runnable action = () -> {
                // Meule remplacée ou modifiée entre-temps, ou couteau lâché : rien.
                if (monde.getBlockEntity(pos) != meule || meule.changement() != avant
                        || !joueur.getMainHandItem().is(Fromage.COUTEAU_FROMAGER.get())) return;
                boolean finie = meule.couper();          // une part, et si c'était la dernière…
                joueur.getInventory().placeItemBackInInventory(new ItemStack(sorte.tranche(), MeuleBlockEntity.TRANCHES_PAR_PART));
                monde.playSound(null, pos, SoundEvents.SHEEP_SHEAR, SoundSource.BLOCKS, 0.6F, 0.8F);
                if (finie) {
                    monde.removeBlock(pos, false);       // …le bloc disparaît
                }
            };
            ServerPlayer cuisinier = (ServerPlayer) joueur;
            // If the player's hands are busy, nothing happens. Otherwise the cut is passed to the
            // gesture, aimed at the wheel's centre just above its low disc, and runs at once only
            // when Gestes.jouer returns false.
            if (!Gestes.mainsPrises(cuisinier)
                    && !Gestes.jouer(cuisinier, COUPER, tenu.copyWithCount(1),
                    new Vec3(pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5), action)) {
                action.run();
            }
        }
        return ItemInteractionResult.sidedSuccess(monde.isClientSide());
    }
}
