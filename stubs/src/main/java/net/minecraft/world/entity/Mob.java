// Stand-in for Minecraft 1.21.1 (not the game's code): a creature with a brain (none here).
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    private boolean sansIa;
    private boolean persistant;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setNoAi(boolean sansIa) { this.sansIa = sansIa; }

    public void setPersistenceRequired() { persistant = true; }

    /** The spawn's own set-up; nothing to choose for these animals here. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor monde, DifficultyInstance difficulte, MobSpawnType raison,
                                        SpawnGroupData donnees) {
        return donnees;
    }

    /** The creature's own answer to a player's right-click. */
    public InteractionResult interact(Player joueur, InteractionHand main) {
        return InteractionResult.PASS;
    }
}
