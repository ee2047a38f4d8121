// Stand-in for Minecraft 1.21.1 (not the game's code): a property over a range of integers.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    private final List<Integer> valeurs = new ArrayList<>();

    protected IntegerProperty(String nom, int min, int max) {
        super(nom, Integer.class);
        for (int i = min; i <= max; i++) valeurs.add(i);
    }

    public static IntegerProperty create(String nom, int min, int max) { return new IntegerProperty(nom, min, max); }

    @Override
    public List<Integer> getPossibleValues() { return valeurs; }

    @Override
    public String getName(Integer valeur) { return valeur.toString(); }
}
