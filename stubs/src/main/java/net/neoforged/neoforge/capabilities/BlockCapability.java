// Stand-in for NeoForge 21.1 (not its code): a capability looked up on a block, with the providers
// registered for block entity types.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final ResourceLocation nom;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> fournisseurs = new HashMap<>();

    private BlockCapability(ResourceLocation nom) {
        this.nom = nom;
    }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation nom) {
        return new BlockCapability<>(nom);
    }

    public ResourceLocation name() { return nom; }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void ajouter(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> fournisseur) {
        fournisseurs.put(type, (ICapabilityProvider<BlockEntity, C, T>) fournisseur);
    }

    /** The capability of the block entity there, from the provider of its type, or null. */
    public T chercher(Level monde, BlockPos pos, BlockState etat, BlockEntity be, C contexte) {
        if (be == null) return null;
        var f = fournisseurs.get(be.getType());
        return f == null ? null : f.getCapability(be, contexte);
    }
}
