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

/** La presse : une sorte versée, et des tours qui la pressent en meule. */
public class PresseBlockEntity extends BlockEntity {
    /** Portions qui remplissent le moule. */
    public static final int PORTIONS = 4;
    /** Tours de volant pour presser une meule. */
    public static final int TOURS = 4;
    /**
     * Length of one wheel turn, in ticks.
     */
    public static final int TOUR = 24;

    private int copeaux;
    private Sorte sorte = Sorte.CHEDDAR;
    private int tours;
    private int toursTotal;
    private long debutTour = -1000L;
    private long changement;
    public long dernierTickDessine = -1L;

    public PresseBlockEntity(BlockPos pos, BlockState etat) {
        super(Fromage.PRESSE_BE.get(), pos, etat);
    }

    public int copeaux() { return copeaux; }

    public Sorte sorte() { return sorte; }

    public int tours() { return tours; }

    public long changement() { return changement; }

    public float tour(float heure) {
        return Mth.clamp((heure - debutTour) / TOUR, 0f, 1f);
    }

    /** Tassement de 0 à 1 selon les tours faits. */
    public float tassement(float heure) {
        // Clamped so the value stays in 0..1 and reads 0 after unmoulding resets tours. Example:
        // tours 2, halfway through: (2 - 1 + 0.5) / 4 = 0.375.
        return Mth.clamp((tours - 1 + tour(heure)) / TOURS, 0f, 1f);
    }

    /**
     * Angle en tours : l'axe continue à tourner là où il s'est arrêté.
     */
    public float angle(float heure) {
        // Same counting as in the mill: the new turn starts at the angle where the previous one
        // stopped.
        return toursTotal - 1 + tour(heure);
    }

    public boolean pressee() { return tours >= TOURS; }

    /** Avant de presser, tant que le moule n'est pas plein et d'une seule sorte. */
    boolean peutVerser(Sorte quoi) {
        // Nothing can be added once pressing has started, and the kind can only be chosen while
        // the mould is empty.
        return tours == 0 && copeaux < PORTIONS && (copeaux == 0 || sorte == quoi);
    }

    void verser(Sorte quoi) {
        sorte = quoi;
        // Un ballot d'emmental ou de raclette remplit le moule d'un coup ;
        // les copeaux de cheddar comptent un par un.
        copeaux = quoi == Sorte.EMMENTAL || quoi == Sorte.RACLETTE
                ? PORTIONS : copeaux + 1;
        marquer();
    }

    boolean peutTourner() {
        // The mould must be full, pressing not finished, and the previous turn's animation over.
        return copeaux >= PORTIONS && tours < TOURS && tour(level.getGameTime()) >= 1f;
    }

    void tourner() {
        tours++;
        toursTotal++;
        debutTour = level.getGameTime();
        marquer();
    }

    boolean peutDemouler() {
        // The last turn's animation must finish before the wheel can come out.
        return pressee() && tour(level.getGameTime()) >= 1f;
    }

    /** La meule, et la presse vide pour la suivante. */
    ItemStack demouler() {
        // sorte stays as it is, but the next verser overwrites it because copeaux is back to 0.
        ItemStack meule = new ItemStack(sorte.meule());
        copeaux = 0;
        tours = 0;
        marquer();
        return meule;
    }

    /**
     * Ce que la presse rend quand on la casse : la meule si elle est
     * pressée, sinon ce qu'on y a versé (un seul ballot pour l'emmental
     * et la raclette).
     */
    ItemStack contenu() {
        if (pressee()) {
            return new ItemStack(sorte.meule());
        }
        // A bale counts as PORTIONS portions but gives back a single bale. With copeaux 0 the
        // stack is empty and nothing drops.
        return new ItemStack(sorte.garniture(), sorte == Sorte.EMMENTAL || sorte == Sorte.RACLETTE
                ? Math.min(1, copeaux) : copeaux);
    }

    void lisible() {
        Lisible.montrer(this, getBlockState()
                .setValue(Lisible.PORTIONS, Math.min(PORTIONS, copeaux))
                .setValue(Lisible.PRETE, peutDemouler()));
    }

    private void marquer() {
        lisible();
        if (level != null) changement = level.getGameTime();
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.saveAdditional(tag, registres);
        tag.putInt("copeaux", copeaux);
        tag.putString("sorte", sorte.name());
        tag.putInt("tours", tours);
        tag.putInt("tours_total", toursTotal);
        tag.putLong("debut_tour", debutTour);
        tag.putLong("changement", changement);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.loadAdditional(tag, registres);
        copeaux = tag.getInt("copeaux");
        try {
            // A tag with no "sorte" falls back to the "rocou" boolean to choose the cheddar.
            sorte = tag.contains("sorte") ? Sorte.valueOf(tag.getString("sorte"))
                    : tag.getBoolean("rocou") ? Sorte.CHEDDAR_ROCOU : Sorte.CHEDDAR;
        } catch (IllegalArgumentException e) {
            sorte = Sorte.CHEDDAR;      // sorte inconnue : cheddar par défaut
        }
        tours = tag.getInt("tours");
        toursTotal = tag.getInt("tours_total");
        // A missing key loads as at rest, as in the mill.
        debutTour = tag.contains("debut_tour") ? tag.getLong("debut_tour") : -1000L;
        changement = tag.getLong("changement");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag tag = super.getUpdateTag(registres);
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
