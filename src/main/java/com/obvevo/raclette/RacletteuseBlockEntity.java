package com.obvevo.raclette;

import com.obvevo.Fromage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * L’état de la <b>racletteuse</b> : combien de couches de meule elle tient, si elle est
 * allumée, combien la meule a fondu, et l’heure du dernier raclage.
 */
public class RacletteuseBlockEntity extends BlockEntity {

    /**
     * Eight layers to a full wheel; each scraping removes one.
     */
    public static final int COUCHES = 8;
    /**
     * A wheel needs 300 ticks to melt from cold, and 600 ticks to cool down completely.
     */
    public static final int FONTE = 300;
    public static final int RACLAGE = 24;

    private int couches;
    private boolean allumee;

    /** 0 = froide, 1 = fondue à point. */
    private float fonte;

    /** Heure de jeu du dernier raclage. */
    private long debutRaclage = -1000;

    /** Heure du dernier changement (pose, bascule, raclage, reprise). */
    private long changement;

    /**
     * Public and left out of the save and the sync tag.
     */
    public long dernierTickDessine = -1;

    public RacletteuseBlockEntity(BlockPos pos, BlockState etat) {
        super(Fromage.RACLETTEUSE_BE.get(), pos, etat);
    }

    public int couches() {
        return couches;
    }

    public boolean allumee() {
        return allumee;
    }

    public float fonte() {
        return fonte;
    }

    public long changement() {
        return changement;
    }

    /** Avancement du dernier raclage, de 0 à 1 sur RACLAGE ticks. */
    public float raclage(float heure) {
        // For example, 12 ticks after a scraping gives 0.5.
        return Mth.clamp((heure - debutRaclage) / RACLAGE, 0, 1);
    }

    /** Vrai si aucune meule n’est posée. */
    boolean peutInstaller() {
        // Installing is allowed only when empty, even if only one layer is left.
        return couches == 0;
    }

    void installer() {
        couches = COUCHES;
        fonte = 0;
        marquer();
    }

    boolean aUneMeule() {
        return couches > 0;
    }

    void basculer() {
        allumee = !allumee;
        marquer();
    }

    boolean peutRacler() {
        // Scraping needs at least one layer and the cheese fully melted, 1 and no less.
        return couches > 0 && fonte >= 1f;
    }

    void racler() {
        couches--;
        // Each scraping starts melting over again, so a full wheel needs 8 × 300 ticks of heating.
        fonte = 0;
        debutRaclage = level.getGameTime();
        marquer();
    }

    /** Rend la meule et vide la machine ; une meule entamée rend deux tranches par couche restante. */
    ItemStack reprendre() {
        // Only an untouched wheel comes back whole. With 5 layers left, it returns 10 slices; with
        // 0 layers, an empty stack.
        ItemStack rendu = couches == COUCHES
                ? new ItemStack(Fromage.MEULE_RACLETTE_OBJET.get())
                : new ItemStack(Fromage.TRANCHE_RACLETTE.get(), couches * 2);
        couches = 0;
        fonte = 0;
        marquer();
        return rendu;
    }

    public static void tick(Level monde, BlockPos pos, BlockState etat, RacletteuseBlockEntity r) {
        // The melted state before this tick, used to detect when it crosses the threshold.
        boolean avant = r.fonte >= 1f;
        if (r.allumee && r.couches > 0) {
            // Melting happens only when lit and with a wheel; otherwise it cools by 1/600 per
            // tick, never below 0.
            r.fonte = Math.min(1f, (Math.round(r.fonte * FONTE) + 1) / (float) FONTE);
        } else {
            r.fonte = Math.max(0f, r.fonte - 1f / 600f);
        }
        // Synchronise au passage du point de fonte, et tous les 10 ticks.
        if (avant != r.fonte >= 1f || monde.getGameTime() % 10 == 0) {
            r.envoyer();
        }
    }

    private void marquer() {
        if (level != null) {
            // Without a level, as during loading, the time of the change stays the same.
            changement = level.getGameTime();
        }
        envoyer();
    }

    // Envoie l’état courant du bloc aux clients.
    private void envoyer() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.saveAdditional(tag, registres);
        tag.putInt("couches", couches);
        tag.putBoolean("allumee", allumee);
        tag.putFloat("fonte", fonte);
        tag.putLong("debut_raclage", debutRaclage);
        tag.putLong("changement", changement);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.loadAdditional(tag, registres);
        couches = tag.getInt("couches");
        allumee = tag.getBoolean("allumee");
        fonte = tag.getFloat("fonte");
        // An old save without this key shows the scraping as already finished.
        debutRaclage = tag.contains("debut_raclage") ? tag.getLong("debut_raclage") : -1000;
        changement = tag.getLong("changement");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag tag = super.getUpdateTag(registres);
        // The full state travels to the client, not just the position.
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
