// Stand-in for Minecraft 1.21.1 (not the game's code): a player's game mode and right-clicks on the
// server, with NeoForge's RightClickBlock event and the game's sneaking rule.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer joueur;
    private GameType mode = GameType.SURVIVAL;

    ServerPlayerGameMode(ServerPlayer joueur) {
        this.joueur = joueur;
    }

    void changer(GameType mode) {
        this.mode = mode;
        joueur.getAbilities().instabuild = mode == GameType.CREATIVE;
        joueur.getAbilities().mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }

    /**
     * The block is used when the event says TRUE, or DEFAULT while the player is not sneaking with
     * an item in either hand; a block that takes nothing lets the item's own useOn run.
     */
    public InteractionResult useItemOn(ServerPlayer qui, Level monde, ItemStack tenu, InteractionHand main, BlockHitResult visee) {
        if (mode == GameType.SPECTATOR) return InteractionResult.PASS;
        var evenement = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(qui, main, visee.getBlockPos(), visee));
        if (evenement.isCanceled()) return evenement.getCancellationResult();
        BlockState etat = monde.getBlockState(visee.getBlockPos());
        boolean passer = qui.isSecondaryUseActive()
                && (!qui.getMainHandItem().isEmpty() || !qui.getOffhandItem().isEmpty());
        if (evenement.getUseBlock() == TriState.TRUE || evenement.getUseBlock() == TriState.DEFAULT && !passer) {
            ItemInteractionResult r = etat.useItemOn(tenu, monde, qui, main, visee);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && main == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = etat.useWithoutItem(monde, qui, visee);
                if (r2.consumesAction()) return r2;
            }
        }
        if (!tenu.isEmpty() && evenement.getUseItem() != TriState.FALSE) {
            return tenu.useOn(new UseOnContext(qui, main, visee));
        }
        return InteractionResult.PASS;
    }

    /** A right-click in the air: the item's own use. */
    public InteractionResult useItem(ServerPlayer qui, Level monde, ItemStack tenu, InteractionHand main) {
        if (mode == GameType.SPECTATOR || tenu.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = tenu.getItem().use(monde, qui, main);
        if (r.getObject() != tenu) qui.setItemInHand(main, r.getObject());
        return r.getResult();
    }
}
