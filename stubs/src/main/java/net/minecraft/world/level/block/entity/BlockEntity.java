// Stand-in for Minecraft 1.21.1 (not the game's code): the data a block keeps at one position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState etat) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = etat;
    }

    public BlockEntityType<?> getType() { return type; }

    public Level getLevel() { return level; }

    public void setLevel(Level monde) { this.level = monde; }

    public BlockPos getBlockPos() { return worldPosition; }

    public BlockState getBlockState() { return blockState; }

    /** The world keeps the block entity's copy of its state up to date when the state changes. */
    public void setBlockState(BlockState etat) { this.blockState = etat; }

    public boolean isRemoved() { return remove; }

    public void setRemoved() { remove = true; }

    /**
     * Only tells the world here; the game also updates comparator neighbours when the state is not
     * air.
     */
    public void setChanged() {
        if (level != null) level.blockEntityChanged(worldPosition);
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
    }

    /**
     * Only what saveAdditional writes; the game also writes the data components.
     */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registres) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registres);
        return tag;
    }

    /**
     * Likewise reads no data components here.
     */
    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registres) {
        loadAdditional(tag, registres);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        return new CompoundTag();
    }

    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }
}
