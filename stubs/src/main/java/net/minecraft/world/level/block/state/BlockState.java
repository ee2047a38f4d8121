// Stand-in for Minecraft 1.21.1 (not the game's code): a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block bloc;
    private final Map<Property<?>, Comparable<?>> valeurs;

    public BlockState(Block bloc, Map<Property<?>, Comparable<?>> valeurs) {
        this.bloc = bloc;
        this.valeurs = valeurs;
    }

    public Block getBlock() { return bloc; }

    public boolean is(Block autre) { return bloc == autre; }

    public boolean isAir() { return bloc.estAir(); }

    public Collection<Property<?>> getProperties() { return valeurs.keySet(); }

    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = valeurs.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + bloc);
        return p.getValueClass().cast(v);
    }

    /** Throws, as the game does, when the block's state definition lacks that property or value. */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V valeur) {
        if (!valeurs.containsKey(p))
            throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + bloc);
        if (!p.getPossibleValues().contains(valeur))
            throw new IllegalArgumentException("Cannot set property " + p + " to " + valeur + " on " + bloc);
        if (valeurs.get(p).equals(valeur)) return this;
        // Each change builds a new instance here, while the game hands back one of the block's
        // states built in advance, so two equal states here may not be the same object and must be
        // compared with equals rather than ==.
        Map<Property<?>, Comparable<?>> nouvelles = new LinkedHashMap<>(valeurs);
        nouvelles.put(p, valeur);
        return new BlockState(bloc, nouvelles);
    }

    public void onRemove(Level monde, BlockPos pos, BlockState nouvel, boolean deplace) {
        bloc.onRemove(this, monde, pos, nouvel, deplace);
    }

    public ItemInteractionResult useItemOn(ItemStack tenu, Level monde, Player joueur, InteractionHand main,
                                           net.minecraft.world.phys.BlockHitResult visee) {
        return bloc.useItemOn(tenu, this, monde, visee.getBlockPos(), joueur, main, visee);
    }

    public InteractionResult useWithoutItem(Level monde, Player joueur, net.minecraft.world.phys.BlockHitResult visee) {
        return bloc.useWithoutItem(this, monde, visee.getBlockPos(), joueur, visee);
    }

    public java.util.List<ItemStack> getDrops(LootParams.Builder params) {
        return bloc.getDrops(this, params);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState e && e.bloc == bloc && e.valeurs.equals(valeurs);
    }

    @Override
    public int hashCode() { return System.identityHashCode(bloc) * 31 + valeurs.hashCode(); }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(bloc.toString());
        if (!valeurs.isEmpty()) {
            s.append('[');
            valeurs.forEach((p, v) -> s.append(p.getName()).append('=').append(nom(p, v)).append(','));
            s.setCharAt(s.length() - 1, ']');
        }
        return s.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nom(Property<T> p, Comparable<?> v) {
        return p.getName((T) v);
    }
}
