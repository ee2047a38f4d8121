// Stand-in for Minecraft 1.21.1 (not the game's code): a block-state property and its values, in order.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String nom;
    private final Class<T> classe;

    protected Property(String nom, Class<T> classe) {
        this.nom = nom;
        this.classe = classe;
    }

    public String getName() { return nom; }

    public Class<T> getValueClass() { return classe; }

    /** The values in the game's order; the first is the one a new state definition takes. */
    public abstract List<T> getPossibleValues();

    public abstract String getName(T valeur);

    @Override
    public String toString() { return nom; }
}
