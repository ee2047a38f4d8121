// Stand-in for NeoForge 21.1 (not its code): a player's right-click, posted on the game bus.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.TriState;

public abstract class PlayerInteractEvent extends Event {
    private final Player joueur;
    private final InteractionHand main;
    private final BlockPos pos;
    private InteractionResult resultat = InteractionResult.PASS;

    protected PlayerInteractEvent(Player joueur, InteractionHand main, BlockPos pos) {
        this.joueur = joueur;
        this.main = main;
        this.pos = pos;
    }

    public Player getEntity() { return joueur; }

    public InteractionHand getHand() { return main; }

    public BlockPos getPos() { return pos; }

    public ItemStack getItemStack() { return joueur.getItemInHand(main); }

    public Level getLevel() { return joueur.level(); }

    public InteractionResult getCancellationResult() { return resultat; }

    public void setCancellationResult(InteractionResult resultat) { this.resultat = resultat; }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * Stored without a getter in this stub; NeoForge exposes it through getHitVec().
         */
        private final BlockHitResult visee;
        private TriState utiliserBloc = TriState.DEFAULT;
        private TriState utiliserObjet = TriState.DEFAULT;

        public RightClickBlock(Player joueur, InteractionHand main, BlockPos pos, BlockHitResult visee) {
            super(joueur, main, pos);
            this.visee = visee;
        }

        public TriState getUseBlock() { return utiliserBloc; }

        public void setUseBlock(TriState t) { utiliserBloc = t; }

        /**
         * Read-only in this stub; NeoForge's RightClickBlock also has setUseItem to change it.
         */
        public TriState getUseItem() { return utiliserObjet; }
    }

    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity cible;

        public EntityInteract(Player joueur, InteractionHand main, Entity cible) {
            super(joueur, main, cible.blockPosition());
            this.cible = cible;
        }

        public Entity getTarget() { return cible; }
    }
}
