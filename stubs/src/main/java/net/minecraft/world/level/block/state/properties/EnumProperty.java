// Stand-in for Minecraft 1.21.1 (not the game's code): a property over an enum, in declaration order.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> valeurs;

    /**
     * Enum constants that share a serialized name pass here; the game's property rejects them.
     */
    protected EnumProperty(String nom, Class<T> classe, List<T> valeurs) {
        super(nom, classe);
        this.valeurs = valeurs;
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String nom, Class<T> classe) {
        return new EnumProperty<>(nom, classe, List.of(classe.getEnumConstants()));
    }

    @Override
    public List<T> getPossibleValues() { return valeurs; }

    @Override
    public String getName(T valeur) { return valeur.getSerializedName(); }
}
