/*
 * Lets a player place fresh or ash-coated crottins from the main hand onto a rack, whose block
 * entity stores them. A sneaking empty-hand use gives all of them back, sorted by whether each has
 * finished ripening. Both interactions change state only on the server, while the client returns
 * the same sided result so the hand swing shows. When the block is replaced by a different block,
 * the same emptying call drops the contents as items.
 */
package com.obvevo.chevre;

import com.obvevo.Fromage;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * La claie d'affinage : on y pose des crottins frais ou cendrés, qui s'affinent
 * avec le temps, et on les reprend accroupi.
 */
public class ClaieBlock extends BaseEntityBlock {
    public static final MapCodec<ClaieBlock> CODEC = simpleCodec(ClaieBlock::new);

    /**
     * Half a block high and inset half a pixel on each side, so the rack is 15 by 15 pixels wide
     * and 8 pixels tall.
     */
    private static final VoxelShape FORME = Block.box(0.5, 0, 0.5, 15.5, 8, 15.5);

    public ClaieBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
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
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState etat) {
        return new ClaieBlockEntity(pos, etat);
    }

    @Override
    protected void onRemove(BlockState etat, Level monde, BlockPos pos, BlockState nouvel, boolean deplace) {
        // Only a change to a different block empties the rack; a state change of this same block
        // keeps the contents.
        if (!etat.is(nouvel.getBlock())) {
            if (monde.getBlockEntity(pos) instanceof ClaieBlockEntity claie) {
                // prendre() empties every place while it builds the stacks, so each item drops
                // once and the entity is already empty when super removes it.
                for (ItemStack reste : claie.prendre()) {
                    if (!reste.isEmpty()) {
                        Containers.dropItemStack(monde, pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5, reste);
                    }
                }
            }
        }
        super.onRemove(etat, monde, pos, nouvel, deplace);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde, BlockPos pos,
            Player joueur, InteractionHand main, BlockHitResult visee) {
        boolean frais = tenu.is(Fromage.CROTTIN_FRAIS.get());
        boolean cendre = tenu.is(Fromage.CROTTIN_CENDRE.get());
        // Off-hand uses and any other held item fall through to the default interaction, which
        // lets useWithoutItem handle the click.
        if (main != InteractionHand.MAIN_HAND || !(frais || cendre)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!(monde.getBlockEntity(pos) instanceof ClaieBlockEntity claie)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // A full rack still reports success so the click counts as handled, and the message is
        // sent only from the server.
        if (!claie.peutPoser()) {
            if (!monde.isClientSide()) {
                joueur.displayClientMessage(Component.translatable("message.morefood_cheese.claie.pleine"), true);
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        // Only the server fills a place, takes one item outside creative mode and plays the sound
        // for everyone nearby; the client just returns success.
        if (!monde.isClientSide()) {
            claie.poser(cendre);
            if (!joueur.getAbilities().instabuild) {
                tenu.shrink(1);
            }
            monde.playSound(null, pos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 0.8f, 1.3f);
        }
        return ItemInteractionResult.sidedSuccess(monde.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos pos, Player joueur, BlockHitResult visee) {
        // Only a sneaking player takes the crottins back; a plain click passes.
        if (joueur.isShiftKeyDown() && monde.getBlockEntity(pos) instanceof ClaieBlockEntity claie) {
            if (!claie.peutPrendre()) {
                return InteractionResult.PASS;
            }
            if (!monde.isClientSide()) {
                // prendre() returns four stacks, one per kind, and empty ones are skipped before
                // the rest go back into the inventory.
                for (ItemStack pile : claie.prendre()) {
                    if (!pile.isEmpty()) {
                        joueur.getInventory().placeItemBackInInventory(pile);
                    }
                }
                monde.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 1f, 1f);
            }
            return InteractionResult.sidedSuccess(monde.isClientSide());
        }
        return InteractionResult.PASS;
    }
}
