/*
 * Runs a rack of six draining moulds. Each mould is empty or holds curd, a fresh crottin or an
 * ashed crottin, and the rack moves them through fill, drain, unmould, ash and take-out. Curd
 * slots keep their fill time, and the unmoulding and the ashing each keep one shared start time,
 * so the progress fractions are worked out from game time when asked for. Each change goes through
 * marquer, which stamps the change time, marks the entity dirty and, on the server, sends a block
 * update. The update tag reuses saveAdditional, so clients get the same fields that are saved.
 */
package com.obvevo.chevre;

import com.obvevo.Fromage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * L'égouttoir tient six faisselles : chacune reçoit du caillé qui s'égoutte,
 * puis les crottins sont démoulés, éventuellement cendrés, et repris.
 */
public class EgouttoirBlockEntity extends BlockEntity {
    public static final int FAISSELLES = 6;

    /** Ticks avant qu'un caillé soit bon à démouler. */
    public static final int EGOUTTAGE = 1200;
    /** Ticks que dure le démoulage. */
    public static final int DEMOULAGE = 24;

    public static final int VIDE = 0, CAILLE = 1, CROTTIN = 2, CENDRE = 3;

    /**
     * Slot state, one of VIDE, CAILLE, CROTTIN or CENDRE. Index order only matters to remplir,
     * which fills the lowest empty index.
     */
    private final int[] contenu = new int[FAISSELLES];
    /**
     * Game time at which each slot was filled; it is only read while that slot holds curd.
     */
    private final long[] remplie = new long[FAISSELLES];
    /**
     * The -1000 defaults put both animations far in the past, so demoulage and cendrage already
     * return 1 at game time 0, e.g. (0 + 1000) / 24 clamps to 1.
     */
    private long debutDemoulage = -1000;
    private long debutCendre = -1000;

    /** Heure de jeu du dernier changement. */
    private long changement;

    /** Dernier tick consommé par le rendu. */
    public long dernierTickDessine = -1;

    public EgouttoirBlockEntity(BlockPos position, BlockState etat) {
        super(Fromage.EGOUTTOIR_BE.get(), position, etat);
    }

    public int contenu(int index) {
        return contenu[index];
    }

    /** Part d'égouttage d'un trou, 0 (plein de lactosérum) à 1 (bon à démouler). */
    public float egoutte(int index, float heure) {
        // A slot filled at tick 1000 gives 0.5 at heure 1600, since 600 / 1200 = 0.5. Any slot not
        // holding curd reads as fully drained.
        return contenu[index] == CAILLE
                ? Mth.clamp((heure - remplie[index]) / EGOUTTAGE, 0, 1)
                : 1;
    }

    /** Part de démoulage des crottins en cours, 0 à 1. */
    public float demoulage(float heure) {
        return Mth.clamp((heure - debutDemoulage) / DEMOULAGE, 0, 1);
    }

    /** Part de cendrage des crottins démoulés, 0 à 1. */
    public float cendrage(float heure) {
        // The same kind of ramp as demoulage, but over 16 ticks.
        return Mth.clamp((heure - debutCendre) / 16f, 0, 1);
    }

    public long changement() {
        return changement;
    }

    private int compter(int etat) {
        int n = 0;
        for (int c : contenu) n += c == etat ? 1 : 0;
        return n;
    }

    // remplir / démouler / cendrer / prendre

    boolean peutRemplir() {
        // Filling is refused while any crottin, fresh or ashed, is still in the rack, and when no
        // slot is empty. Since demouler turns all curd at once and prendre clears all crottins,
        // curd and crottins are never in the rack together.
        return compter(CROTTIN) + compter(CENDRE) == 0 && compter(VIDE) > 0;
    }

    /** La première faisselle vide reçoit du caillé. */
    void remplir() {
        // This reads level.getGameTime() with no null check, so the entity must be placed in a
        // level. When no slot is empty nothing changes, but marquer still runs.
        for (int i = 0; i < FAISSELLES; i++) {
            if (contenu[i] == VIDE) {
                contenu[i] = CAILLE;
                remplie[i] = level.getGameTime();
                break;
            }
        }
        marquer();
    }

    /** Il y a du caillé et plus rien ne s'égoutte. */
    boolean peutDemouler() {
        if (compter(CAILLE) == 0) return false;
        // Every curd slot must have reached 1, so the most recently filled slot decides when the
        // whole batch can be unmoulded.
        for (int i = 0; i < FAISSELLES; i++) {
            if (contenu[i] == CAILLE && egoutte(i, level.getGameTime()) < 1) return false;
        }
        return true;
    }

    /** Du caillé qui s'égoutte encore. */
    boolean egouttageEnCours() {
        return compter(CAILLE) > 0 && !peutDemouler();
    }

    void demouler() {
        for (int i = 0; i < FAISSELLES; i++) {
            if (contenu[i] == CAILLE) contenu[i] = CROTTIN;
        }
        // There is one start time for the whole batch, because all curd becomes fresh crottins at
        // the same moment.
        debutDemoulage = level.getGameTime();
        marquer();
    }

    boolean peutCendrer() {
        // Ashing waits until the 24-tick unmould animation has finished.
        return compter(CROTTIN) > 0 && demoulage(level.getGameTime()) >= 1;
    }

    void cendrer() {
        for (int i = 0; i < FAISSELLES; i++) {
            if (contenu[i] == CROTTIN) contenu[i] = CENDRE;
        }
        debutCendre = level.getGameTime();
        marquer();
    }

    boolean peutPrendre() {
        return compter(CROTTIN) + compter(CENDRE) > 0;
    }

    /** @return les crottins (frais puis cendrés), qui quittent les faisselles. */
    ItemStack[] prendre() {
        // The counts are taken before the slots are cleared. An entry whose kind is absent has a
        // count of 0.
        ItemStack[] rendu = {
                new ItemStack(Fromage.CROTTIN_FRAIS.get(), compter(CROTTIN)),
                new ItemStack(Fromage.CROTTIN_CENDRE.get(), compter(CENDRE)),
        };
        for (int i = 0; i < FAISSELLES; i++) {
            if (contenu[i] == CROTTIN || contenu[i] == CENDRE) contenu[i] = VIDE;
        }
        marquer();
        return rendu;
    }

    /** Le contenu en objets : caillé, crottins frais puis cendrés. */
    ItemStack[] contenu() {
        return new ItemStack[]{
                new ItemStack(Fromage.CAILLE_CHEVRE.get(), compter(CAILLE)),
                new ItemStack(Fromage.CROTTIN_FRAIS.get(), compter(CROTTIN)),
                new ItemStack(Fromage.CROTTIN_CENDRE.get(), compter(CENDRE)),
        };
    }

    private void marquer() {
        // The time stamp needs a level, but setChanged runs even without one. The block update is
        // only sent from the server side, with the UPDATE_ALL flags.
        if (level != null) changement = level.getGameTime();
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // persistance et synchronisation

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.saveAdditional(tag, registres);
        tag.putIntArray("contenu", contenu);
        tag.putLongArray("remplie", remplie);
        tag.putLong("debut_demoulage", debutDemoulage);
        tag.putLong("debut_cendre", debutCendre);
        tag.putLong("changement", changement);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.loadAdditional(tag, registres);
        int[] cont = tag.getIntArray("contenu");
        long[] rem = tag.getLongArray("remplie");
        for (int i = 0; i < FAISSELLES; i++) {
            // Missing or short arrays leave the remaining slots empty with fill time 0. Entries
            // beyond the sixth are ignored.
            contenu[i] = i < cont.length ? cont[i] : VIDE;
            remplie[i] = i < rem.length ? rem[i] : 0;
        }
        // Absent start times fall back to -1000, so the animations read as already finished.
        debutDemoulage = tag.contains("debut_demoulage") ? tag.getLong("debut_demoulage") : -1000;
        debutCendre = tag.contains("debut_cendre") ? tag.getLong("debut_cendre") : -1000;
        changement = tag.getLong("changement");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag tag = super.getUpdateTag(registres);
        // Writing the saved fields into the update tag lets the client rebuild the slot states and
        // animation times from the same keys.
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag built by getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
