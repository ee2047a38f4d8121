package com.obvevo.cheddar;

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
 * État de la table de cheddarisation.
 *
 * <p>On y plonge jusqu'à {@link #PORTIONS_MAX} portions d'un même caillé
 * (blanc ou au rocou, sans mélange), on tranche la nappe en blocs, on retourne
 * les blocs, et après {@link #RETOURNEMENTS} retours on reprend le caillé
 * cheddarisé.</p>
 */
public class TableCheddarBlockEntity extends BlockEntity {

    /** Contenance max de la table. */
    public static final int PORTIONS_MAX = 4;
    /** Retournements nécessaires avant que le caillé soit cheddarisé. */
    public static final int RETOURNEMENTS = 3;
    /** Durée d'un retournement, en ticks. */
    public static final int RETOUR = 22;

    /** VIDE → NAPPE (étendu en nappe) → BLOCS (tranché, en phase de retournement). */
    public enum Etat { VIDE, NAPPE, BLOCS }

    private Etat etat = Etat.VIDE;
    private int portions;
    /** Type du caillé posé (au rocou ou non), et nombre de retours faits. */
    private boolean rocou;
    private int retours;
    /**
     * Date du dernier changement de contenu — le geste envoyé à l'animation se
     * lit dessus, et s'annule si elle bouge pendant l'animation.
     */
    private long changement;
    /** Heures de jeu du début du dernier retournement et de la coupe. */
    private long debutRetour = -1_000L;
    private long debutCoupe = -1_000L;

    /** Dernier tick dessiné, tenu par le rendu. */
    public long dernierTickDessine = -1;

    public TableCheddarBlockEntity(BlockPos pos, BlockState etat) {
        super(Fromage.TABLE_CHEDDAR_BE.get(), pos, etat);
    }

    // ==================== Accès ====================

    public Etat etat() { return etat; }

    public int portions() { return portions; }

    public boolean rocou() { return rocou; }

    public int retours() { return retours; }

    public long changement() { return changement; }

    /** Avancement du dernier retournement, de 0 (début) à 1 (terminé). */
    public float retour(float heure) {
        // Example: a flip started at tick 100, read at tick 111, gives 11 / 22 = 0.5. Values
        // before the start clamp to 0.
        return Mth.clamp((heure - debutRetour) / RETOUR, 0f, 1f);
    }

    /**
     * Avancement de la coupe (NAPPE → BLOCS), de 0 (nappe intacte) à 1
     * (découpe terminée), sur 14 ticks.
     */
    public float coupe(float heure) {
        // Same rule over 14 ticks: 7 ticks after the cut gives 0.5.
        return Mth.clamp((heure - debutCoupe) / 14f, 0f, 1f);
    }

    // ==================== Transitions ====================

    boolean peutPoser(boolean auRocou) {
        // An empty table accepts either curd. After that, only the same kind can be added, up to 4
        // portions, and never once sliced.
        return etat != Etat.BLOCS && portions < PORTIONS_MAX
                && (portions == 0 || rocou == auRocou);
    }

    /** Plonge une portion : la table passe en nappe. */
    void poser(boolean auRocou) {
        // Overwriting is consistent, because peutPoser only allows the same kind or an empty
        // table.
        rocou = auRocou;
        portions++;
        etat = Etat.NAPPE;
        marquer();
    }

    boolean peutTrancher() {
        return etat == Etat.NAPPE;
    }

    /** Nappe → blocs tranchés, prêts à retourner. */
    void trancher() {
        etat = Etat.BLOCS;
        // Slicing restarts the flip count from zero.
        retours = 0;
        // Requires a level. The cut animation is read against game time on both sides.
        debutCoupe = level.getGameTime();
        marquer();
    }

    /** Blocs tranchés, retours pas encore finis, et le retour précédent achevé. */
    boolean peutRetourner() {
        // Each flip must finish its 22-tick animation before the next one is allowed.
        return etat == Etat.BLOCS && retours < RETOURNEMENTS
                && retour(level.getGameTime()) >= 1f;
    }

    void retourner() {
        retours++;
        debutRetour = level.getGameTime();
        marquer();
    }

    boolean cheddarise() {
        // Cheddar is ready only after the third flip's animation ends, not when it starts.
        return etat == Etat.BLOCS && retours >= RETOURNEMENTS
                && retour(level.getGameTime()) >= 1f;
    }

    ItemStack prendre() {
        // The stack count equals the portion count, 1 to 4.
        ItemStack rendu = new ItemStack(rocou ? Fromage.CAILLE_CHEDDAR_ROCOU.get() : Fromage.CAILLE_CHEDDAR.get(), portions);
        vider();
        return rendu;
    }

    /** Rend le caillé d'une nappe non tranchée ; rien sinon. */
    ItemStack reprendre() {
        // Outside NAPPE this returns empty and leaves the table untouched.
        ItemStack rendu = etat == Etat.NAPPE
                ? new ItemStack(rocou ? Fromage.CAILLE_ROCOU.get() : Fromage.CAILLE.get(), portions)
                : ItemStack.EMPTY;
        if (etat == Etat.NAPPE) vider();
        return rendu;
    }

    private void vider() {
        etat = Etat.VIDE;
        portions = 0;
        retours = 0;
        // Resetting rocou lets the next portion choose either curd.
        rocou = false;
        marquer();
    }

    /** Contenu tel qu'il sortirait — ce qui tombe au sol si la table casse. */
    ItemStack contenu() {
        return switch (etat) {
            case VIDE -> ItemStack.EMPTY;
            case NAPPE -> new ItemStack(rocou ? Fromage.CAILLE_ROCOU.get() : Fromage.CAILLE.get(), portions);
            // Blocks taken before the last flip go back as plain curd. The slicing and flips are
            // lost.
            case BLOCS -> retours >= RETOURNEMENTS
                    ? new ItemStack(rocou ? Fromage.CAILLE_CHEDDAR_ROCOU.get() : Fromage.CAILLE_CHEDDAR.get(), portions)
                    : new ItemStack(rocou ? Fromage.CAILLE_ROCOU.get() : Fromage.CAILLE.get(), portions);
        };
    }

    /** Tout changement de contenu : daté, sauvegardé et poussé aux clients. */
    private void marquer() {
        // The change stamp is the game time, so any later change makes the gesture check in
        // TableCheddarBlock fail. Without a level, the stamp stays as it was.
        if (level != null) changement = level.getGameTime();
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Flag 3 updates neighbours and re-sends the block to clients, which then pull
            // getUpdateTag.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // ==================== Persistance ====================

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.saveAdditional(tag, registres);
        tag.putString("etat", etat.name());
        tag.putInt("portions", portions);
        tag.putBoolean("rocou", rocou);
        tag.putInt("retours", retours);
        tag.putLong("changement", changement);
        tag.putLong("debut_retour", debutRetour);
        tag.putLong("debut_coupe", debutCoupe);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.loadAdditional(tag, registres);
        try {
            // A missing or unknown state name loads as an empty table.
            etat = Etat.valueOf(tag.getString("etat"));
        } catch (IllegalArgumentException e) {
            etat = Etat.VIDE;
        }
        portions = tag.getInt("portions");
        rocou = tag.getBoolean("rocou");
        retours = tag.getInt("retours");
        changement = tag.getLong("changement");
        // Saves without these keys fall back to the "long finished" value, so no animation replays
        // on load.
        debutRetour = tag.contains("debut_retour") ? tag.getLong("debut_retour") : -1_000L;
        debutCoupe = tag.contains("debut_coupe") ? tag.getLong("debut_coupe") : -1_000L;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag tag = super.getUpdateTag(registres);
        // The client receives the full state, including the timestamps, so the renderer can
        // animate the cut and the flips.
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
