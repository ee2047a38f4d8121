// Stand-in for Minecraft 1.21.1 (not the game's code): a property over directions.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    private final List<Direction> valeurs;

    /**
     * A repeated direction passes here; the game's property rejects it.
     */
    protected DirectionProperty(String nom, List<Direction> valeurs) {
        super(nom, Direction.class);
        this.valeurs = valeurs;
    }

    public static DirectionProperty create(String nom, Direction... valeurs) {
        return new DirectionProperty(nom, List.of(valeurs));
    }

    @Override
    public List<Direction> getPossibleValues() { return valeurs; }

    @Override
    public String getName(Direction valeur) { return valeur.getName(); }
}
