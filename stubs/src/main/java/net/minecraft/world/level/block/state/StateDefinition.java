// Stand-in for Minecraft 1.21.1 (not the game's code): the properties a block's states carry.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O proprietaire;
    private final List<Property<?>> proprietes;
    private final S premier;

    private StateDefinition(O proprietaire, List<Property<?>> proprietes, S premier) {
        this.proprietaire = proprietaire;
        this.proprietes = Collections.unmodifiableList(proprietes);
        this.premier = premier;
    }

    /** The state whose every property takes its first value. */
    public S any() { return premier; }

    public List<Property<?>> getProperties() { return proprietes; }

    public static class Builder<O, S> {
        private final O proprietaire;
        private final List<Property<?>> proprietes = new ArrayList<>();

        public Builder(O proprietaire) {
            this.proprietaire = proprietaire;
        }

        public Builder<O, S> add(Property<?>... ajout) {
            for (Property<?> p : ajout) {
                if (proprietes.contains(p)) throw new IllegalArgumentException("propriété en double : " + p);
                proprietes.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Fabrique<O, S> fabrique) {
            Map<Property<?>, Comparable<?>> valeurs = new LinkedHashMap<>();
            for (Property<?> p : proprietes) valeurs.put(p, p.getPossibleValues().get(0));
            // Only one state is built here, while the game builds a state for every combination of
            // property values when the definition is created.
            return new StateDefinition<>(proprietaire, proprietes, fabrique.creer(proprietaire, valeurs));
        }
    }

    public interface Fabrique<O, S> {
        S creer(O proprietaire, Map<Property<?>, Comparable<?>> valeurs);
    }
}
