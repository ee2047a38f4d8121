/*
 * Defines the basin block: its shape, facing and visible properties, its server-only ticker, and
 * the player interactions that drive a BassineBlockEntity. Item use handles water buckets, curd,
 * fire starters and fuel; bare-hand use handles emptying, pinching and stretching. Most actions
 * are checked once on click, then deferred through geste. geste plays an animation, then re-checks
 * the entity's changement stamp and the held item before applying the effect. Refusals show an
 * action-bar message through refus. The lit flag of the block state is set here on ignition, while
 * the entity clears it when the fuel runs out.
 */
package com.obvevo.bassine;

import com.obvevo.Fromage;
import com.obvevo.Lisible;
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.RecipeType;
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Une bassine d'eau chaude sur son foyer. L'état du travail vit dans
 * {@link BassineBlockEntity} ; le bloc n'en montre qu'un reflet (voir {@link Lisible}).
 */
public class BassineBlock extends BaseEntityBlock
{
    /**
     * The codec rebuilds the block from its properties through the constructor and is what codec()
     * returns.
     */
    public static final MapCodec<BassineBlock> CODEC = simpleCodec(BassineBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty ALLUME = BlockStateProperties.LIT;

    /** Pied bas jusqu'à 7,7px, cuve jusqu'à 13,3px. */
    private static final VoxelShape FORME = Shapes.or(
        Block.box(2, 0, 2, 14, 7.7, 14),
        Block.box(0.1, 7.6, 0.1, 15.9, 13.3, 15.9));
    /**
     * Builds an animation id under the gestes/ path; the private static geste method further down,
     * which takes several arguments, is a separate overload that plays these ids.
     */
    private static ResourceLocation geste(String nom)
    {
        return ResourceLocation.fromNamespaceAndPath("morefood_cheese", "gestes/" + nom);
    }

    private static final ResourceLocation VERSER       = geste("verser");
    private static final ResourceLocation ENFOURNER    = geste("enfourner");
    private static final ResourceLocation PLONGER      = geste("plonger");
    private static final ResourceLocation FILER        = geste("filer");
    private static final ResourceLocation MOZZATURA    = geste("mozzatura");

    public BassineBlock(BlockBehaviour.Properties proprietes)
    {
        super(proprietes);
        // Every visible property starts off or at zero, facing north, so a new basin shows empty,
        // cold and unlit until its entity first writes a state through Lisible.montrer.
        registerDefaultState(stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(Lisible.EAU, false)
            .setValue(Lisible.CHAUDE, false)
            .setValue(Lisible.PORTIONS, 0)
            .setValue(Lisible.FILABLE, false)
            .setValue(Lisible.PRETE, false)
            .setValue(Lisible.FOYER, false)
            .setValue(ALLUME, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec()
    {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> constructeur)
    {
        // All eight properties must be registered here, otherwise setValue in the default state
        // and in the entity's state write would fail.
        constructeur.add(FACING, ALLUME, Lisible.EAU, Lisible.CHAUDE, Lisible.PORTIONS, Lisible.FILABLE,
            Lisible.PRETE, Lisible.FOYER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexte)
    {
        // The opposite of the player's horizontal direction, so the basin faces whoever placed it.
        return defaultBlockState().setValue(FACING, contexte.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos pos, CollisionContext contexte)
    {
        return FORME;
    }

    @Override
    protected RenderShape getRenderShape(BlockState etat)
    {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState etat)
    {
        return new BassineBlockEntity(pos, etat);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level monde, BlockState etat, BlockEntityType<T> type)
    {
        // A ticker exists only on the server and only for the basin's own entity type, so heat and
        // fuel advance only server-side and reach clients through syncing.
        return monde.isClientSide() || type != Fromage.BASSINE_BE.get()
            ? null : (m, p, e, be) -> BassineBlockEntity.tick(m, p, e, (BassineBlockEntity) be);
    }

    // --------------------------------------------------------------- interactions

    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde,
                                              BlockPos pos, Player joueur, InteractionHand main,
                                              BlockHitResult visee)
    {
        // Only the main hand is handled. Off-hand use, or a position without a basin entity, falls
        // through to the default handling, which leads to useWithoutItem.
        if (main != InteractionHand.MAIN_HAND
            || !(monde.getBlockEntity(pos) instanceof BassineBlockEntity b))
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Creative mode is read once; in creative, items are neither consumed nor replaced by the
        // effects below.
        boolean creatif = joueur.getAbilities().instabuild;

        // ---- de l'eau : le seau se vide dans la bassine ----
        if (tenu.is(Items.WATER_BUCKET))
        {
            // refus still reports success, so a refused click is consumed and shows a message
            // instead of falling through.
            if (!b.peutRemplir())
                return refus(monde, joueur, "message.morefood_cheese.bassine.pleine");
            if (!monde.isClientSide())
                geste(monde, pos, b, (ServerPlayer) joueur, VERSER, tenu.copyWithCount(1), () ->
                {
                    // The effect may run after the animation ends, so the held item and the
                    // basin's capacity are checked again; the player may have switched item, or
                    // another action may have filled the basin meanwhile.
                    if (!joueur.getMainHandItem().is(Items.WATER_BUCKET) || !b.peutRemplir())
                        return;
                    b.remplir();
                    if (!creatif)
                        joueur.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
                    son(monde, pos, SoundEvents.BUCKET_EMPTY, 1.0F);
                });
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        // ---- le caillé : on le plonge dans l'eau chaude ----
        if (tenu.is(Fromage.CAILLE.get()))
        {
            // The order of these checks decides the message: no water first, then cold water, then
            // a basin that cannot take more.
            if (!b.eau()) return refus(monde, joueur, "message.morefood_cheese.bassine.sans_eau");
            if (!b.chaude()) return refus(monde, joueur, "message.morefood_cheese.bassine.froide");
            // peutPlonger also fails once stretching has begun (passes above zero), and that case
            // shows the same "full of paste" message.
            if (!b.peutPlonger()) return refus(monde, joueur, "message.morefood_cheese.bassine.pleine_de_pate");
            if (!monde.isClientSide())
                geste(monde, pos, b, (ServerPlayer) joueur, PLONGER, tenu.copyWithCount(1), () ->
                {
                    ItemStack encore = joueur.getMainHandItem();
                    if (!encore.is(Fromage.CAILLE.get()) || !b.peutPlonger())
                        return;
                    b.plonger();
                    // The stack currently in hand shrinks, not the one-item copy handed to the
                    // animation.
                    if (!creatif) encore.shrink(1);
                    son(monde, pos, SoundEvents.PLAYER_SPLASH, 1.4F);
                    eclabousser(monde, pos, 10);
                });
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        // ---- le briquet allume le foyer ; le combustible l'alimente ----
        if (tenu.is(Items.FLINT_AND_STEEL) || tenu.is(Items.FIRE_CHARGE))
        {
            // peutAllumer is false either when the hearth is already lit or when it has no fuel;
            // the message names which one.
            if (!b.peutAllumer())
                return refus(monde, joueur, b.allume()
                    ? "message.morefood_cheese.cuve.deja_allume" : "message.morefood_cheese.cuve.sans_bois");
            if (!monde.isClientSide())
            {
                // Ignition is not deferred. The entity's flag and the block's lit property are
                // both set at once, with neighbour updates, so the next tick sees no change in the
                // lit flag and does not rewrite the state.
                b.allumer();
                monde.setBlock(pos, etat.setValue(ALLUME, true), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
                if (tenu.is(Items.FIRE_CHARGE))
                {
                    if (!creatif) tenu.shrink(1);
                    son(monde, pos, SoundEvents.FIRECHARGE_USE, 1.0F);
                }
                else
                {
                    // Flint and steel loses one point of durability; a fire charge is consumed
                    // instead, unless the player is in creative.
                    tenu.hurtAndBreak(1, joueur, LivingEntity.getSlotForHand(main));
                    son(monde, pos, SoundEvents.FLINTANDSTEEL_USE, 1.0F);
                }
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        // Any item with a smelting burn time counts as fuel, except bucket items, which are left
        // to their own handling.
        int duree = tenu.getBurnTime(RecipeType.SMELTING);
        if (duree > 0 && !(tenu.getItem() instanceof BucketItem))
        {
            // Example: 5000 stored and a 1600-tick fuel gives 6600 ≤ 6000 + 800, so it is accepted
            // and later clamped to 6000; with 5500 stored, 7100 > 6800 and the fuel is refused.
            if (!b.peutAlimenter(duree))
                return refus(monde, joueur, "message.morefood_cheese.cuve.foyer_plein");
            if (!monde.isClientSide())
            {
                // A one-item copy is shown by the animation and later compared with the held
                // stack, so the effect only applies if the same kind of fuel is still in hand.
                ItemStack buche = tenu.copyWithCount(1);
                geste(monde, pos, b, (ServerPlayer) joueur, ENFOURNER, buche, () ->
                {
                    ItemStack encore = joueur.getMainHandItem();
                    // isSameItem compares only the item type, so any stack of that fuel in hand
                    // passes; duree is re-checked because the hearth may have filled meanwhile.
                    if (!ItemStack.isSameItem(encore, buche) || !b.peutAlimenter(duree))
                        return;
                    b.alimenter(duree);
                    if (!creatif) encore.shrink(1);
                    son(monde, pos, SoundEvents.WOOD_PLACE, 0.8F);
                });
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        // Items that are not water, curd, a fire starter or fuel go on to the default handling.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    // --------------------------------------------------- les gestes à main nue

    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos pos,
                                               Player joueur, BlockHitResult visee)
    {
        // Without a basin entity nothing happens here.
        if (!(monde.getBlockEntity(pos) instanceof BassineBlockEntity b))
            return InteractionResult.PASS;

        // ---- accroupi : vider l'eau et la pâte ----
        if (joueur.isShiftKeyDown())
        {
            // Sneaking at a basin without water passes silently rather than showing a message.
            if (!b.peutVider()) return InteractionResult.PASS;
            if (!monde.isClientSide())
            {
                b.vider();
                son(monde, pos, SoundEvents.BUCKET_EMPTY, 0.8F);
                eclabousser(monde, pos, 24);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        // ---- la mozzatura, une fois la pâte filée ----
        if (b.peutPincer())
        {
            if (!monde.isClientSide())
                geste(monde, pos, b, (ServerPlayer) joueur, MOZZATURA, ItemStack.EMPTY, () ->
                {
                    if (!b.peutPincer()) return;
                    b.pincer();
                    // The entity has already lost one portion by now; the player receives one
                    // mozzarella for it.
                    joueur.getInventory().placeItemBackInInventory(new ItemStack(Fromage.MOZZARELLA.get()));
                    son(monde, pos, SoundEvents.SLIME_SQUISH_SMALL, 1.5F);
                    monde.playSound(null, pos, SoundEvents.PLAYER_SPLASH, SoundSource.BLOCKS, 0.4F, 1.8F);
                    eclabousser(monde, pos, 6);
                });
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        // ---- filer la pâte dans l'eau chaude ----
        if (b.portions() > 0)
        {
            // refus yields an ItemInteractionResult; result() converts it to the InteractionResult
            // this method returns.
            if (!b.chaude())
                return refus(monde, joueur, "message.morefood_cheese.bassine.froide")
                    .result();
            // peutFiler is also false while the previous pass is still in hand (EN_MAIN ticks),
            // and a click then passes silently.
            if (!b.peutFiler())
                return InteractionResult.PASS;
            if (!monde.isClientSide())
                geste(monde, pos, b, (ServerPlayer) joueur, FILER, ItemStack.EMPTY, () ->
                {
                    if (!b.peutFiler()) return;
                    b.filer();
                    son(monde, pos, SoundEvents.SLIME_BLOCK_BREAK, 1.6F);
                    eclabousser(monde, pos, 8);
                });
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        return InteractionResult.PASS;
    }

    // --------------------------------------------------------------- effets

    /**
     * Joue l'animation du geste puis applique l'effet, sauf si la bassine a été
     * retirée ou modifiée entre-temps.
     */
    private static void geste(Level monde, BlockPos pos, BassineBlockEntity b, ServerPlayer joueur,
                              ResourceLocation geste, ItemStack tenu, Runnable effet)
    {
        // changement holds the game time of the basin's last change. If any change lands in a
        // later tick before the action runs, the stamps differ and the effect is dropped; a change
        // in the same tick leaves the stamp equal.
        long avant = b.changement();
        Runnable action = () ->
        {
            // The identity check drops the effect if the basin was broken or replaced, since the
            // position then holds another entity or none.
            if (monde.getBlockEntity(pos) != b || b.changement() != avant)
                return;
            effet.run();
        };
        // un geste est déjà en cours : rien ne se passe
        if (Gestes.mainsPrises(joueur)) return;
        // The animation aims at the middle of the block, three quarters up, near the rim of the
        // tub.
        Vec3 cible = new Vec3(pos.getX() + 0.5D, pos.getY() + 0.75D, pos.getZ() + 0.5D);
        if (!Gestes.jouer(joueur, geste, tenu, cible, action))
            action.run(); // pas d'animation : l'effet s'applique tout de suite
    }

    /**
     * The ServerLevel cast holds because every caller reaches this only inside a server-side
     * branch; splashes rise at the water line with a small horizontal spread.
     */
    private static void eclabousser(Level monde, BlockPos pos, int combien)
    {
        ((ServerLevel) monde).sendParticles(ParticleTypes.SPLASH,
            pos.getX() + 0.5D, pos.getY() + 0.76D, pos.getZ() + 0.5D,
            combien, 0.18D, 0.02D, 0.18D, 0.08D);
    }

    /**
     * A null player means every nearby player hears the sound, the one who acted included; volume
     * is fixed at 1 and only the pitch varies.
     */
    private static void son(Level monde, BlockPos pos, SoundEvent son, float hauteur)
    {
        monde.playSound(null, pos, son, SoundSource.BLOCKS, 1.0F, hauteur);
    }

    /**
     * The message appears above the hotbar (overlay true) and only from the server; the success
     * result stops further handling of the click.
     */
    private static ItemInteractionResult refus(Level monde, Player joueur, String cle)
    {
        if (!monde.isClientSide())
            joueur.displayClientMessage(Component.translatable(cle), true);
        return ItemInteractionResult.sidedSuccess(monde.isClientSide());
    }

    @Override
    public void animateTick(BlockState etat, Level monde, BlockPos pos, RandomSource hasard)
    {
        // crépitement du foyer allumé
        if (etat.getValue(ALLUME) && hasard.nextInt(7) == 0)
            monde.playLocalSound(pos.getX() + 0.5D, pos.getY() + 0.3D, pos.getZ() + 0.5D,
                SoundEvents.CAMPFIRE_CRACKLE, SoundSource.BLOCKS,
                0.5F + hasard.nextFloat(), hasard.nextFloat() * 0.7F + 0.6F, false);
    }
}
