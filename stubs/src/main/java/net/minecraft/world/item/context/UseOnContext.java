// Stand-in for Minecraft 1.21.1 (not the game's code): an item used on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Unlike Minecraft's UseOnContext, this stub has no getClickLocation, isSecondaryUseActive,
 * getRotation or isInside; it gives only level, player, hand, item, clicked position and face.
 */
public class UseOnContext {
    private final Level monde;
    private final Player joueur;
    private final InteractionHand main;
    private final ItemStack pile;
    private final BlockHitResult visee;

    public UseOnContext(Player joueur, InteractionHand main, BlockHitResult visee) {
        this(joueur.level(), joueur, main, joueur.getItemInHand(main), visee);
    }

    protected UseOnContext(Level monde, Player joueur, InteractionHand main, ItemStack pile, BlockHitResult visee) {
        this.monde = monde;
        this.joueur = joueur;
        this.main = main;
        this.pile = pile;
        this.visee = visee;
    }

    public Level getLevel() { return monde; }

    public Player getPlayer() { return joueur; }

    public InteractionHand getHand() { return main; }

    public ItemStack getItemInHand() { return pile; }

    public BlockPos getClickedPos() { return visee.getBlockPos(); }

    public Direction getClickedFace() { return visee.getDirection(); }

    protected BlockHitResult getHitResult() { return visee; }

    /** The player's look turned to a horizontal direction (north when no player). */
    public Direction getHorizontalDirection() {
        return joueur == null ? Direction.NORTH : Direction.fromYRot(joueur.getYRot());
    }
}
