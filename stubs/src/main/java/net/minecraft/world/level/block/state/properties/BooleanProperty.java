// Stand-in for Minecraft 1.21.1 (not the game's code): a true/false property (values true, then false).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String nom) {
        super(nom, Boolean.class);
    }

    public static BooleanProperty create(String nom) { return new BooleanProperty(nom); }

    @Override
    public List<Boolean> getPossibleValues() { return List.of(true, false); }

    @Override
    public String getName(Boolean valeur) { return valeur.toString(); }
}
