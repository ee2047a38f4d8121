package com.obvevo.cheddar;

import com.obvevo.Fromage;
import com.obvevo.Lisible;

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

/** État du moulin à caillé : blocs chargés, copeaux, tours. */
public class MoulinBlockEntity extends BlockEntity {
    /** Blocs de caillé que la trémie peut contenir. */
    public static final int TREMIE_MAX = 4;
    /** Copeaux que le bac peut contenir. */
    public static final int BAC_MAX = 16;
    /** Tours nécessaires pour moudre un bloc. */
    public static final int TOURS_PAR_BLOC = 2;
    /** Durée d'un tour, en ticks. */
    public static final int TOUR = 24;

    private int blocs, copeaux;
    private boolean rocou;
    /** Tours faits sur le bloc en cours. */
    private int tours;
    /** Compteur qui ne revient pas à zéro, pour l'angle. */
    private int toursTotal;
    /** Quand le tour en cours a commencé ; -1000 = au repos, assez vieux
        pour être terminé même juste après le placement. */
    private long debutTour = -1000L;
    private long changement;

    public MoulinBlockEntity(BlockPos pos, BlockState etat) {
        super(Fromage.MOULIN_BE.get(), pos, etat);
    }

    public int blocs() { return blocs; }

    public int copeaux() { return copeaux; }

    public boolean rocou() { return rocou; }

    /** Avancée dans le bloc en cours. */
    public float avance(float heure) {
        // tours already counts the turn that has just started, hence the -1. Example: tours 1,
        // halfway through the turn: (1 - 1 + 0.5) / 2 = 0.25. The turn that finishes a block has
        // already put tours back to 0, so while it runs it counts as the last one.
        int fait = tours == 0 && tour(heure) < 1f ? TOURS_PAR_BLOC : tours;
        return (fait - 1 + tour(heure)) / TOURS_PAR_BLOC;
    }

    public int tours() { return tours; }

    /** Progression du tour en cours, de 0 à 1. */
    public float tour(float heure) {
        // Clamped to 0..1, so a turn reads as finished once TOUR ticks have passed. With the
        // resting debutTour of -1000, any game time from -976 on already gives 1.
        return Mth.clamp((heure - debutTour) / TOUR, 0f, 1f);
    }

    /**
     * Angle en tours : l'animation reprend là où elle s'est arrêtée,
     * sans saut.
     */
    public float angle(float heure) {
        // toursTotal is bumped when a turn starts, so the -1 makes the new turn start at the angle
        // where the last one ended. Example: end of turn 3 gives 3 - 1 + 1 = 3; start of turn 4
        // gives 4 - 1 + 0 = 3.
        return toursTotal - 1 + tour(heure);
    }

    public long changement() { return changement; }

    public long debutTour() { return debutTour; }

    /** Une seule sorte à la fois, tant que la trémie n'est pas pleine. */
    boolean peutCharger(boolean auRocou) {
        // The kind can change only when both the hopper and the tray are empty, because vider
        // labels all tray chips with the current rocou.
        return blocs < TREMIE_MAX && (blocs + copeaux == 0 || rocou == auRocou);
    }

    void charger(boolean auRocou) {
        // This overwrites the kind unconditionally, so callers must check peutCharger first.
        rocou = auRocou;
        blocs++;
        marquer();
    }

    /** Un tour demande un bloc, de la place dans le bac, et le tour précédent fini. */
    boolean peutTourner() {
        // The tray check comes before the turn, and a turn adds at most one chip, so copeaux never
        // goes past BAC_MAX.
        return blocs > 0 && copeaux < BAC_MAX && tour(level.getGameTime()) >= 1f;
    }

    /** @return vrai si ce tour a fini de moudre un bloc. */
    boolean tourner() {
        toursTotal++;
        debutTour = level.getGameTime();
        tours++;
        boolean passe = false;
        // Every TOURS_PAR_BLOC turns, one block becomes one chip: 2 blocks take 4 turns and give 2
        // chips.
        if (tours >= TOURS_PAR_BLOC) {
            tours = 0;
            blocs--;
            copeaux++;
            passe = true;
        }
        marquer();
        return passe;
    }

    boolean peutVider() {
        return copeaux > 0;
    }

    /** Les copeaux du bac. */
    ItemStack vider() {
        ItemStack rendu = new ItemStack(rocou
                ? Fromage.COPEAUX_CHEDDAR_ROCOU.get() : Fromage.COPEAUX_CHEDDAR.get(), copeaux);
        copeaux = 0;
        marquer();
        return rendu;
    }

    /** Le contenu : caillé, puis copeaux. */
    ItemStack[] contenu() {
        // Either stack may have a count of 0 when that part is empty.
        return new ItemStack[] {
                new ItemStack(rocou ? Fromage.CAILLE_CHEDDAR_ROCOU.get() : Fromage.CAILLE_CHEDDAR.get(), blocs),
                new ItemStack(rocou ? Fromage.COPEAUX_CHEDDAR_ROCOU.get() : Fromage.COPEAUX_CHEDDAR.get(), copeaux)
        };
    }

    void lisible() {
        Lisible.montrer(this, getBlockState()
                .setValue(Lisible.TREMIE, blocs > 0)
                .setValue(Lisible.COPEAUX, copeaux > 0));
    }

    private void marquer() {
        lisible();
        // Records the tick of the last change, so a delayed action can tell that the state has
        // moved on since.
        if (level != null) changement = level.getGameTime();
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Flag 3 notifies neighbours and sends the update packet built from getUpdatePacket to
            // clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.saveAdditional(tag, registres);
        tag.putInt("blocs", blocs);
        tag.putInt("copeaux", copeaux);
        tag.putBoolean("rocou", rocou);
        tag.putInt("tours", tours);
        tag.putInt("tours_total", toursTotal);
        tag.putLong("debut_tour", debutTour);
        tag.putLong("changement", changement);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.loadAdditional(tag, registres);
        blocs = tag.getInt("blocs");
        copeaux = tag.getInt("copeaux");
        rocou = tag.getBoolean("rocou");
        tours = tag.getInt("tours");
        toursTotal = tag.getInt("tours_total");
        // A missing key must load as at rest. getLong would give 0, which reads as a turn that
        // started at tick 0.
        debutTour = tag.contains("debut_tour") ? tag.getLong("debut_tour") : -1000L;
        changement = tag.getLong("changement");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag tag = super.getUpdateTag(registres);
        // The full state goes into the sync tag so the client can draw the counts and the
        // animation.
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
