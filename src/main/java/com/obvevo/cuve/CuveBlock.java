/*
 * Runs a cheese vat block that players fill with milk, fire with fuel, and work through colouring,
 * renneting, cutting, stirring, skimming and lifting the curd. The vat's contents and progress
 * live in a CuveBlockEntity, and the block state carries facing, lit and the Lisible display
 * properties. useItemOn tests the held item in a fixed order: milk, sneaking empty bucket,
 * annatto, rennet, lyre, cloth, skimmer, lighter, then any fuel. Most branches check the vat, then
 * on the server hand a deferred effect to geste, which re-checks and applies it. The server ticker
 * delegates to CuveBlockEntity.tick, while animateTick adds client-side fire sounds when lit.
 */
package com.obvevo.cuve;

import com.obvevo.Fromage;
import com.obvevo.Lisible;
import com.mojang.serialization.MapCodec;
import com.morefood.repas.api.Gestes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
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

import org.joml.Vector3f;

/**
 * La cuve de fromagerie : on y verse le lait, on l'allume au bois, puis on le
 * colore, le présure, le tranche, le brasse, l'écume et l'on lève le caillé.
 *
 * <p>Les actions en main passent par un geste {@link Gestes} ; si le geste ne
 * peut pas être joué, l'action s'applique aussitôt.
 */
public class CuveBlock extends BaseEntityBlock {

    /**
     * Built by simpleCodec from the single properties constructor and returned by codec().
     */
    public static final MapCodec<CuveBlock> CODEC = simpleCodec(CuveBlock::new);

    /**
     * Set only at placement; the collision shape is symmetric, so it does not change the hitbox.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * This class only sets this to true, in the lighter branch of useItemOn; animateTick reads it
     * to decide whether to crackle.
     */
    public static final BooleanProperty ALLUME = BlockStateProperties.LIT;

    /** Socle plein surmonté du corps de la cuve, un peu plus étroit. */
    private static final VoxelShape FORME = Shapes.or(
            Block.box(0, 0, 0, 16, 6.5, 16),
            Block.box(0.5, 6.5, 0.5, 15.5, 15.3, 15.5));

    /**
     * Gesture ids. "verser" becomes morefood_cheese:gestes/verser. PRESURER is played by both the
     * annatto and the rennet branches.
     */
    private static final ResourceLocation VERSER = geste("verser");
    private static final ResourceLocation PRESURER = geste("presurer");
    private static final ResourceLocation ENFOURNER = geste("enfourner");
    private static final ResourceLocation TRANCHER = geste("trancher");
    private static final ResourceLocation BRASSER = geste("brasser");
    private static final ResourceLocation ECUMER = geste("ecumer");
    private static final ResourceLocation LEVER = geste("lever_toile");

    /**
     * Overloaded with the private static geste that plays a gesture; the two differ only by
     * parameters.
     */
    private static ResourceLocation geste(String nom) {
        return ResourceLocation.fromNamespaceAndPath("morefood_cheese", "gestes/" + nom);
    }

    /**
     * Every property given a value here must also be added in createBlockStateDefinition, or
     * setValue throws when the default state is built.
     */
    public CuveBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ALLUME, false)
                .setValue(Lisible.CONTENU, Lisible.Contenu.VIDE)
                .setValue(Lisible.SEAUX, 0)
                .setValue(Lisible.TEMPERATURE, Lisible.Temperature.FROIDE)
                .setValue(Lisible.CUIT, false)
                .setValue(Lisible.CHEVRE, false)
                .setValue(Lisible.FOYER, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> constructeur) {
        // The property list must stay in step with the default state and with every setValue in
        // this class.
        constructeur.add(FACING, ALLUME, Lisible.CONTENU, Lisible.SEAUX, Lisible.TEMPERATURE, Lisible.CUIT,
                Lisible.CHEVRE, Lisible.FOYER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        // Faces the opposite of the placer's horizontal direction, so the front turns toward them:
        // a player looking north gives FACING south.
        return defaultBlockState().setValue(FACING, contexte.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos pos, CollisionContext contexte) {
        // One fixed shape for every state. The base fills the block to 6.5 high, and the body is
        // inset 0.5 on each side up to 15.3, so no rotation is needed.
        return FORME;
    }

    @Override
    protected RenderShape getRenderShape(BlockState etat) {
        // BaseEntityBlock renders nothing by default, so MODEL is needed for the block's model to
        // draw.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState etat) {
        return new CuveBlockEntity(pos, etat);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level monde, BlockState etat,
                                                                  BlockEntityType<T> type) {
        // Ticks only on the server, and only for the registered vat type; the cast is sound
        // because the type was just matched. Returning null leaves the client without a ticker.
        return !monde.isClientSide() && type == Fromage.CUVE_BE.get()
                ? (m, p, e, be) -> CuveBlockEntity.tick(m, p, e, (CuveBlockEntity) be)
                : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde, BlockPos pos,
                                              Player joueur, InteractionHand main, BlockHitResult visee) {
        // Off-hand clicks and positions without a vat entity pass. For the main hand,
        // PASS_TO_DEFAULT_BLOCK_INTERACTION lets the game fall back to useWithoutItem.
        if (main != InteractionHand.MAIN_HAND
                || !(monde.getBlockEntity(pos) instanceof CuveBlockEntity cuve)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        // Read once at click time; the deferred effects use this captured value, not the player's
        // mode when the gesture ends.
        boolean creatif = joueur.getAbilities().instabuild;
        boolean deChevre = tenu.is(Fromage.LAIT_DE_CHEVRE.get());

        // Un seau de lait, de vache ou de chèvre, se verse dans la cuve ;
        // on ne mélange pas les deux laits.
        if (tenu.is(Items.MILK_BUCKET) || deChevre) {
            if (!cuve.peutVerser()) {
                // A vat already holding milk that cannot take more reports full; any other state
                // reports busy.
                return refus(monde, joueur, cuve.etat() == CuveBlockEntity.Etat.LAIT
                        ? "message.morefood_cheese.cuve.pleine" : "message.morefood_cheese.cuve.occupee");
            }
            if (!cuve.memeLait(deChevre)) {
                return refus(monde, joueur, "message.morefood_cheese.cuve.deux_laits");
            }
            // Only the server plays gestures and changes the vat. Both sides return sidedSuccess,
            // so the client swings and the server consumes the click.
            if (!monde.isClientSide()) {
                // A one-item copy is handed to the gesture, so the player's stack itself is not
                // passed on.
                geste(monde, pos, cuve, (ServerPlayer) joueur, VERSER, tenu.copyWithCount(1), () -> {
                    // Re-checked when the effect runs, because the gesture can end later. The
                    // player may have switched items, or the vat may have been filled in the
                    // meantime. In creative the milk bucket stays in hand.
                    if (!joueur.getMainHandItem().isEmpty() && ItemStack.isSameItem(joueur.getMainHandItem(), tenu)
                            && cuve.peutVerser() && cuve.memeLait(deChevre)) {
                        cuve.verser(deChevre);
                        if (!creatif) {
                            joueur.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
                        }
                        son(monde, pos, SoundEvents.BUCKET_EMPTY, 0.9F);
                    }
                });
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        // Filling a bucket needs sneaking; otherwise an empty bucket falls through to the fuel
        // check, where buckets are excluded and the click passes. This branch uses no gesture.
        if (tenu.is(Items.BUCKET) && joueur.isShiftKeyDown() && cuve.peutPuiser()) {
            // Bas + clic avec un seau vide : on reprend un seau du lait de la cuve.
            if (!monde.isClientSide()) {
                cuve.puiser();
                // The milk returned follows the vat's milk, so goat milk gives back a goat-milk
                // bucket.
                rendre(joueur, tenu, new ItemStack(cuve.chevre()
                        ? Fromage.LAIT_DE_CHEVRE.get() : Items.MILK_BUCKET), creatif);
                son(monde, pos, SoundEvents.BUCKET_FILL, 1.0F);
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        // Le rocou colore le lait ; le flacon vide revient au joueur.
        if (tenu.is(Fromage.ROCOU.get())) {
            if (!cuve.peutColorer()) {
                // Key priority: already coloured first, then goat milk, and only then too late.
                return refus(monde, joueur, cuve.rocou()
                        ? "message.morefood_cheese.cuve.deja_rocou"
                        : cuve.chevre() ? "message.morefood_cheese.cuve.rocou_chevre"
                                : "message.morefood_cheese.cuve.rocou_trop_tard");
            }
            if (!monde.isClientSide()) {
                geste(monde, pos, cuve, (ServerPlayer) joueur, PRESURER, tenu.copyWithCount(1), () -> {
                    // The annatto must still be in hand. In survival, one is used and an empty
                    // bottle goes to the inventory; in creative, neither happens.
                    if (joueur.getMainHandItem().is(Fromage.ROCOU.get()) && cuve.peutColorer()) {
                        cuve.colorer();
                        if (!creatif) {
                            joueur.getMainHandItem().shrink(1);
                            joueur.getInventory().placeItemBackInInventory(new ItemStack(Items.GLASS_BOTTLE));
                        }
                        son(monde, pos, SoundEvents.BOTTLE_EMPTY, 0.9F);
                        ((ServerLevel) monde).sendParticles(
                                new DustParticleOptions(new Vector3f(0.95F, 0.45F, 0.1F), 0.9F),
                                pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                                14, 0.15, 0.05, 0.15, 0.0);
                    }
                });
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        // La présure ne s'ajoute qu'à un lait à bonne température.
        if (tenu.is(Fromage.PRESURE.get())) {
            // Order matters: missing milk or earlier rennet is reported before temperature.
            // Temperature is checked low before high, so a cold vat never reports too hot.
            if (!cuve.peutPresurer()) {
                return refus(monde, joueur, cuve.seaux() == 0
                        ? "message.morefood_cheese.cuve.sans_lait"
                        : "message.morefood_cheese.cuve.deja_presure");
            }
            if (!cuve.assezChaud()) {
                return refus(monde, joueur, "message.morefood_cheese.cuve.trop_froid");
            }
            if (cuve.tropChaud()) {
                return refus(monde, joueur, "message.morefood_cheese.cuve.trop_chaud");
            }
            if (!monde.isClientSide()) {
                geste(monde, pos, cuve, (ServerPlayer) joueur, PRESURER, tenu.copyWithCount(1), () -> {
                    if (joueur.getMainHandItem().is(Fromage.PRESURE.get()) && cuve.peutPresurer()) {
                        RandomSource hasard = monde.getRandom();
                        // Each offset is nextFloat()*4-2, so it lies in [-2, 2). A draw of 0.25
                        // gives -1.0.
                        cuve.presurer(hasard.nextFloat() * 4F - 2F, hasard.nextFloat() * 4F - 2F);
                        if (!creatif) {
                            joueur.getMainHandItem().shrink(1);
                            joueur.getInventory().placeItemBackInInventory(new ItemStack(Items.GLASS_BOTTLE));
                        }
                        son(monde, pos, SoundEvents.BOTTLE_EMPTY, 1.2F);
                    }
                });
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        // La lyre tranche le lait une fois pris.
        if (tenu.is(Fromage.LYRE.get())) {
            if (!cuve.peutTrancher()) {
                // Uncurdled milk and milk still setting get their own keys; every other state is
                // treated as already cut.
                String cle = switch (cuve.etat()) {
                    case LAIT -> "message.morefood_cheese.cuve.pas_pris";
                    case PRISE -> "message.morefood_cheese.cuve.prend_encore";
                    default -> "message.morefood_cheese.cuve.deja_tranche";
                };
                return refus(monde, joueur, cle);
            }
            if (!monde.isClientSide()) {
                geste(monde, pos, cuve, (ServerPlayer) joueur, TRANCHER, tenu.copyWithCount(1), () -> {
                    if (joueur.getMainHandItem().is(Fromage.LYRE.get()) && cuve.peutTrancher()) {
                        cuve.trancher();
                        // Two layered sounds: a slime step at pitch 1.3 and a quieter shear at
                        // volume 0.4 and pitch 1.6.
                        son(monde, pos, SoundEvents.SLIME_BLOCK_STEP, 1.3F);
                        monde.playSound(null, pos, SoundEvents.SHEEP_SHEAR, SoundSource.BLOCKS, 0.4F, 1.6F);
                    }
                });
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        // La toile lève le caillé : un ballot d'emmental s'il a cuit, de raclette sinon.
        if (tenu.is(Fromage.TOILE.get())) {
            if (!cuve.peutLever()) {
                return refus(monde, joueur, "message.morefood_cheese.cuve.toile_pleine_cuve");
            }
            if (!monde.isClientSide()) {
                geste(monde, pos, cuve, (ServerPlayer) joueur, LEVER, tenu.copyWithCount(1), () -> {
                    // The current main-hand stack is fetched again, since the stack from the click
                    // may no longer be in hand.
                    ItemStack encore = joueur.getMainHandItem();
                    if (encore.is(Fromage.TOILE.get()) && cuve.peutLever()) {
                        // The wheel type is read before lever() runs, so it reflects the vat as it
                        // was before lifting. A cooked vat gives emmental, otherwise raclette.
                        ItemStack ballot = new ItemStack(cuve.cuit()
                                ? Fromage.BALLOT_EMMENTAL.get() : Fromage.BALLOT_RACLETTE.get());
                        cuve.lever();
                        if (!creatif) {
                            // In creative the cloth is kept, but the wheel is still given.
                            encore.shrink(1);
                        }
                        joueur.getInventory().placeItemBackInInventory(ballot);
                        son(monde, pos, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 0.8F);
                        monde.playSound(null, pos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 1.0F, 0.7F);
                    }
                });
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        // L'écumoire retire du caillé, de chèvre, au rocou ou nature selon la cuve.
        if (tenu.is(Fromage.ECUMOIRE.get())) {
            if (!cuve.peutEcumer()) {
                return refus(monde, joueur, "message.morefood_cheese.cuve.rien_a_ecumer");
            }
            if (!monde.isClientSide()) {
                geste(monde, pos, cuve, (ServerPlayer) joueur, ECUMER, tenu.copyWithCount(1), () -> {
                    if (joueur.getMainHandItem().is(Fromage.ECUMOIRE.get()) && cuve.peutEcumer()) {
                        cuve.ecumer();
                        // The curd type is read after ecumer(). Goat takes priority over annatto,
                        // and annatto over plain.
                        joueur.getInventory().placeItemBackInInventory(new ItemStack(cuve.chevre()
                                ? Fromage.CAILLE_CHEVRE.get()
                                : cuve.rocou() ? Fromage.CAILLE_ROCOU.get() : Fromage.CAILLE.get()));
                        son(monde, pos, SoundEvents.SLIME_SQUISH_SMALL, 1.1F);
                        ((ServerLevel) monde).sendParticles(ParticleTypes.FALLING_WATER,
                                pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                                8, 0.12, 0.05, 0.12, 0.0);
                    }
                });
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        // Le briquet ou la boule de feu allume le foyer, sans geste.
        if (tenu.is(Items.FLINT_AND_STEEL) || tenu.is(Items.FIRE_CHARGE)) {
            if (!cuve.peutAllumer()) {
                // The lit state is tested before the no-fuel message, so a lit vat never reports
                // missing wood.
                return refus(monde, joueur, cuve.allume()
                        ? "message.morefood_cheese.cuve.deja_allume"
                        : "message.morefood_cheese.cuve.sans_bois");
            }
            if (!monde.isClientSide()) {
                // Applied at once without a gesture. The block entity is updated first, then the
                // lit state is written with UPDATE_ALL so clients receive it and animateTick
                // starts.
                cuve.allumer();
                monde.setBlock(pos, etat.setValue(ALLUME, true), Block.UPDATE_ALL);
                // A fire charge is used up outside creative; flint and steel instead loses one
                // durability point.
                if (tenu.is(Items.FIRE_CHARGE)) {
                    if (!creatif) {
                        tenu.shrink(1);
                    }
                    son(monde, pos, SoundEvents.FIRECHARGE_USE, 1.0F);
                } else {
                    tenu.hurtAndBreak(1, joueur, LivingEntity.getSlotForHand(main));
                    son(monde, pos, SoundEvents.FLINTANDSTEEL_USE, 1.0F);
                }
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }

        // Tout combustible, hors seaux, alimente le foyer.
        int duree = tenu.getBurnTime(RecipeType.SMELTING);
        if (duree <= 0 || tenu.getItem() instanceof BucketItem) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!cuve.peutAlimenter(duree)) {
            return refus(monde, joueur, "message.morefood_cheese.cuve.foyer_plein");
        }
        if (!monde.isClientSide()) {
            // Kept so the deferred effect can check the same item kind is still in hand.
            ItemStack buche = tenu.copyWithCount(1);
            geste(monde, pos, cuve, (ServerPlayer) joueur, ENFOURNER, buche, () -> {
                ItemStack encore = joueur.getMainHandItem();
                if (ItemStack.isSameItem(encore, buche) && cuve.peutAlimenter(duree)) {
                    // Adds the burn time of exactly one item; lava sparks appear only if the fire
                    // is already lit.
                    cuve.alimenter(duree, 1);
                    if (!creatif) {
                        encore.shrink(1);
                    }
                    son(monde, pos, SoundEvents.WOOD_PLACE, 0.8F);
                    if (cuve.allume()) {
                        ((ServerLevel) monde).sendParticles(ParticleTypes.LAVA,
                                pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5,
                                4, 0.15, 0.05, 0.15, 0.0);
                    }
                }
            });
        }
        return ItemInteractionResult.sidedSuccess(monde.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos pos,
                                               Player joueur, BlockHitResult visee) {
        // Reached with an empty hand, or through the fallback from useItemOn.
        if (!(monde.getBlockEntity(pos) instanceof CuveBlockEntity cuve)) {
            return InteractionResult.PASS;
        }

        // Bas + clic à mains nues : on vide la cuve.
        if (joueur.isShiftKeyDown()) {
            // PASS rather than success, so an impossible empty or stir does not swing the arm.
            if (!cuve.peutVider()) {
                return InteractionResult.PASS;
            }
            if (!monde.isClientSide()) {
                // Emptying is immediate, with no gesture and no re-check.
                cuve.vider();
                son(monde, pos, SoundEvents.BUCKET_EMPTY, 0.7F);
                ((ServerLevel) monde).sendParticles(ParticleTypes.SPLASH,
                        pos.getX() + 0.5, pos.getY() + 0.95, pos.getZ() + 0.5,
                        30, 0.25, 0.05, 0.25, 0.1);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }

        // Clic à mains nues : on brasse.
        if (!cuve.peutBrasser()) {
            return InteractionResult.PASS;
        }
        if (!monde.isClientSide()) {
            // Stirring with a bare hand, so the gesture gets ItemStack.EMPTY. The effect re-checks
            // peutBrasser because the vat can change while the gesture plays.
            geste(monde, pos, cuve, (ServerPlayer) joueur, BRASSER, ItemStack.EMPTY, () -> {
                if (!cuve.peutBrasser()) {
                    return;
                }
                cuve.brasser();
                son(monde, pos, SoundEvents.BUCKET_FILL, 1.5F);
            });
        }
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    /**
     * Joue un geste à la cuve puis applique l'effet, ou l'applique aussitôt si
     * le geste ne peut pas être joué. L'effet est abandonné si la cuve a été
     * remplacée ou a changé entre-temps.
     */
    private static void geste(Level monde, BlockPos pos, CuveBlockEntity cuve, ServerPlayer joueur,
                              ResourceLocation geste, ItemStack tenu, Runnable effet) {
        // Snapshot of the vat's change marker. The effect runs only if the same entity object is
        // still at pos and the marker is unchanged. If a second player's effect lands after the
        // first altered the vat, it is dropped.
        long avant = cuve.changement();
        Runnable action = () -> {
            if (monde.getBlockEntity(pos) == cuve && cuve.changement() == avant) {
                effet.run();
            }
        };
        // Mains déjà occupées : l'action n'a pas lieu.
        if (Gestes.mainsPrises(joueur)) {
            return;
        }
        // Aim point at the vat's horizontal centre, 0.9 blocks up, near the top of the body.
        Vec3 cible = new Vec3(pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5);
        // If the gesture cannot be played, the guarded action runs immediately, so the effect
        // still happens.
        if (!Gestes.jouer(joueur, geste, tenu, cible, action)) {
            action.run();
        }
    }

    /**
     * Sends the key as an action-bar message on the server. It returns success, not pass, so a
     * refused click is consumed and does not fall back to useWithoutItem.
     */
    private static ItemInteractionResult refus(Level monde, Player joueur, String cle) {
        if (!monde.isClientSide()) {
            joueur.displayClientMessage(Component.translatable(cle), true);
        }
        return ItemInteractionResult.sidedSuccess(monde.isClientSide());
    }

    /** Échange le seau contre son résultat ; en créatif, le seau reste en main. */
    private static void rendre(Player joueur, ItemStack tenu, ItemStack rendu, boolean creatif) {
        // In creative the empty bucket stays and the filled one is added. A single bucket is
        // swapped in place. From a stack of 16, one is removed, leaving 15, and the filled bucket
        // goes to the inventory.
        if (creatif) {
            joueur.getInventory().placeItemBackInInventory(rendu);
        } else if (tenu.getCount() == 1) {
            joueur.setItemInHand(InteractionHand.MAIN_HAND, rendu);
        } else {
            tenu.shrink(1);
            joueur.getInventory().placeItemBackInInventory(rendu);
        }
    }

    private static void son(Level monde, BlockPos pos, SoundEvent son, float hauteur) {
        // With a null player, everyone nearby hears it, including the acting player. Volume is
        // fixed at 1.0, and only pitch varies.
        monde.playSound(null, pos, son, SoundSource.BLOCKS, 1.0F, hauteur);
    }

    @Override
    public void animateTick(BlockState etat, Level monde, BlockPos pos, RandomSource hasard) {
        // Client-side ambience only, driven by the ALLUME state rather than by the block entity.
        if (!etat.getValue(ALLUME)) {
            return;
        }
        // One chance in six per call. Volume falls in 0.6 to 1.6 and pitch in 0.6 to 1.3.
        if (hasard.nextInt(6) == 0) {
            monde.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5,
                    SoundEvents.CAMPFIRE_CRACKLE, SoundSource.BLOCKS,
                    0.6F + hasard.nextFloat(), hasard.nextFloat() * 0.7F + 0.6F, false);
        }
        // One chance in ten per call for a fixed-volume furnace crackle, independent of the first
        // roll.
        if (hasard.nextInt(10) == 0) {
            monde.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5,
                    SoundEvents.FURNACE_FIRE_CRACKLE, SoundSource.BLOCKS, 0.7F, 1.0F, false);
        }
    }
}
