/*
 * Holds nine places, each empty, fresh or ash-coated, with the game tick at which its crottin was
 * laid, and saves these with the tick of the last change in NBT. Ripening is not ticked but
 * computed on demand from the current time, so a crottin laid at tick 1000 is fully ripe from tick
 * 25000 on. Every change goes through marquer, which records the change time, marks the entity
 * dirty and, on the server, sends a block update that carries the same data to clients.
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
 * Contenu d'une claie : un crottin par place, avec l'heure de sa pose.
 */
public class ClaieBlockEntity extends BlockEntity {
    public static final int PLACES = 9;

    /** Durée de l'affinage, en ticks (un jour de jeu). */
    public static final int AFFINAGE = 24000;

    public static final int VIDE = 0;
    public static final int FRAIS = 1;
    public static final int CENDRE = 2;

    /**
     * Place kinds, using VIDE, FRAIS and CENDRE; a place's pose time only matters while its kind
     * is not VIDE.
     */
    private final int[] crottins = new int[PLACES];
    /** L'heure de la pose de chaque crottin, dont dépend son affinage. */
    private final long[] poses = new long[PLACES];
    /**
     * Game tick of the last poser or prendre, saved and sent to clients with the contents.
     */
    private long changement;

    public ClaieBlockEntity(BlockPos position, BlockState etat) {
        super(Fromage.CLAIE_BE.get(), position, etat);
    }

    public int crottin(int index) {
        return this.crottins[index];
    }

    /**
     * Où en est l'affinage, de 0 à 1. 0 si la place est vide.
     */
    public float affinage(int index, float heure) {
        if (crottins[index] == VIDE) {
            return 0f;
        }
        // Elapsed ticks over AFFINAGE, clamped: laid at 1000 and read at 13000 gives 12000 / 24000
        // = 0.5, and a time before the pose gives a negative ratio clamped to 0.
        return Mth.clamp((heure - poses[index]) / AFFINAGE, 0f, 1f);
    }

    /** L'heure du dernier changement de contenu. */
    public long changement() {
        return changement;
    }

    /**
     * True when at least one place is VIDE, the only case in which poser stores anything.
     */
    boolean peutPoser() {
        for (int c : crottins) {
            if (c == VIDE) {
                return true;
            }
        }
        return false;
    }

    void poser(boolean cendre) {
        // Fills the first empty place in index order; on a full rack nothing is stored, yet
        // marquer still runs.
        for (int i = 0; i < PLACES; i++) {
            if (crottins[i] == VIDE) {
                crottins[i] = cendre ? CENDRE : FRAIS;
                // Reads level directly, so the entity must already be in a level when this is
                // called.
                poses[i] = level.getGameTime();
                break;
            }
        }
        marquer();
    }

    boolean peutPrendre() {
        for (int c : crottins) {
            if (c != VIDE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts by kind and ripeness, then empties every place; the array always has four stacks in
     * the order fresh, ash, ripe, ash ripe, and any of them may be empty.
     */
    ItemStack[] prendre() {
        int frais = 0;
        int cendre = 0;
        int affine = 0;
        int cendreAffine = 0;
        long maintenant = level.getGameTime();
        for (int i = 0; i < PLACES; i++) {
            // A crottin counts as ripe only once affinage reaches 1, after a full AFFINAGE of
            // ticks.
            boolean fait = crottins[i] != VIDE && affinage(i, maintenant) >= 1f;
            if (crottins[i] == FRAIS) {
                if (fait) {
                    affine++;
                } else {
                    frais++;
                }
            } else if (crottins[i] == CENDRE) {
                if (fait) {
                    cendreAffine++;
                } else {
                    cendre++;
                }
            }
            // Only the kind is reset; the old pose time stays but is ignored while the place is
            // VIDE, and poser overwrites it.
            crottins[i] = VIDE;
        }
        marquer();
        return new ItemStack[] {
            new ItemStack(Fromage.CROTTIN_FRAIS.get(), frais),
            new ItemStack(Fromage.CROTTIN_CENDRE.get(), cendre),
            new ItemStack(Fromage.CROTTIN_AFFINE.get(), affine),
            new ItemStack(Fromage.CROTTIN_CENDRE_AFFINE.get(), cendreAffine)
        };
    }

    private void marquer() {
        if (level != null) {
            changement = level.getGameTime();
        }
        setChanged();
        // Clients receive new contents through this block update, which uses getUpdatePacket and
        // getUpdateTag below.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag nbt, HolderLookup.Provider registres) {
        super.saveAdditional(nbt, registres);
        nbt.putIntArray("crottins", crottins);
        nbt.putLongArray("poses", poses);
        nbt.putLong("changement", changement);
    }

    @Override
    protected void loadAdditional(CompoundTag nbt, HolderLookup.Provider registres) {
        super.loadAdditional(nbt, registres);
        int[] c = nbt.getIntArray("crottins");
        long[] p = nbt.getLongArray("poses");
        // Missing or short arrays leave the remaining places empty at tick 0, and entries beyond
        // PLACES are ignored.
        for (int i = 0; i < PLACES; i++) {
            crottins[i] = i < c.length ? c[i] : VIDE;
            poses[i] = i < p.length ? p[i] : 0L;
        }
        changement = nbt.getLong("changement");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag tag = super.getUpdateTag(registres);
        // The update tag carries the full contents so clients read the same state as the server.
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
