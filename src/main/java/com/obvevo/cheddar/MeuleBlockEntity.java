package com.obvevo.cheddar;

import com.obvevo.Fromage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** L'état d'une meule posée : quand elle a été posée (l'affinage est calculé à la lecture,
 * temps écoulé / durée), combien de parts il reste, et quand elle a changé pour la dernière fois. */
public class MeuleBlockEntity extends BlockEntity {

    /** Durée d'affinage par défaut, en ticks, si le bloc n'est pas une meule. */
    public static final int AFFINAGE = 24000;
    /**
     * A new or unloaded wheel starts whole; the block's drops treat parts == PARTS as uncut.
     */
    public static final int PARTS = 8;
    /** Une part = 2 tranches. */
    public static final int TRANCHES_PAR_PART = 2;

    /** -1 tant que la meule n'a pas été posée : l'attente ne commence qu'avec elle. */
    private long posee = -1L;
    private int parts = PARTS;
    /** Heure du dernier changement : un geste lancé avant un autre changement est ignoré. */
    private long changement;

    public MeuleBlockEntity(BlockPos pos, BlockState etat) {
        super(Fromage.MEULE_BE.get(), pos, etat);
    }

    public int parts() {
        return parts;
    }

    public long changement() {
        return changement;
    }

    /** Où en est l'affinage, de 0 (encore jeune) à 1 (assez mûr), sur le temps du monde. */
    public float affinage(float heure) {
        if (posee < 0) return 0F;
        // Linear from placement: with a duration of 24000, 6000 ticks after placement gives 0.25.
        return Mth.clamp((heure - posee) / duree(), 0F, 1F);
    }

    public boolean affinee() {
        // Reads level, so this must only be called once the block entity is in a world.
        return affinage(level.getGameTime()) >= 1F;
    }

    /** Ticks de jeu qu'il reste à attendre. */
    public long reste() {
        // Never negative; before placement the whole duration is reported.
        return posee < 0 ? duree() : Math.max(0, posee + duree() - level.getGameTime());
    }

    /** La durée d'affinage de cette meule-ci : celle de la sorte de son bloc. */
    private int duree() {
        // Read from the current block state, so replacing the block changes the duration used.
        return getBlockState().getBlock() instanceof MeuleBlock m ? m.sorte().affinage : AFFINAGE;
    }

    /** Départ de l'affinage. */
    void poser(long heure) {
        posee = heure;
        marquer();
    }

    /** Une coupe au couteau : une part de moins. {@code true} si c'était la dernière. */
    boolean couper() {
        // No lower bound is enforced here; the caller removes the block once this returns true.
        parts--;
        marquer();
        return parts <= 0;
    }

    public static void tick(Level monde, BlockPos pos, BlockState etat, MeuleBlockEntity meule) {
        // Starts aging on the first server tick if setPlacedBy never did, for example for a wheel
        // that was not placed by an entity.
        if (meule.posee < 0L) meule.poser(monde.getGameTime());
    }

    /** Note l'heure du changement, sauvegarde et synchronise vers les clients. */
    private void marquer() {
        // Without a level the change stamp is left unchanged, so in-flight gestures are still not
        // invalidated.
        if (level != null) changement = level.getGameTime();
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.saveAdditional(tag, registres);
        tag.putLong("posee", posee);
        tag.putInt("parts", parts);
        tag.putLong("changement", changement);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.loadAdditional(tag, registres);
        // Missing keys fall back to "not placed" and a whole wheel instead of 0, which would mean
        // placed at tick 0 with no parts.
        posee = tag.contains("posee") ? tag.getLong("posee") : -1L;
        parts = tag.contains("parts") ? tag.getInt("parts") : PARTS;
        changement = tag.getLong("changement");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag tag = super.getUpdateTag(registres);
        // The placement time is sent too, so the client can compute the remaining time and the
        // aging itself.
        saveAdditional(tag, registres); // le client, lui aussi, sait lire le temps qu'il reste
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
