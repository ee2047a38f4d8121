// Stand-in for Minecraft 1.21.1 (not the game's code): a kind of entity, which can create one.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Keeps only a name, a factory and a size; the game's types also carry a category and a registry
 * entry.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<Cow> COW = new EntityType<>("cow", Cow::new, 0.9F, 1.4F);
    public static final EntityType<Goat> GOAT = new EntityType<>("goat", Goat::new, 0.9F, 1.3F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 0.6F, 1.8F);

    private final String nom;
    private final BiFunction<EntityType<T>, Level, T> fabrique;
    private final float largeur;
    private final float hauteur;

    private EntityType(String nom, BiFunction<EntityType<T>, Level, T> fabrique, float largeur, float hauteur) {
        this.nom = nom;
        this.fabrique = fabrique;
        this.largeur = largeur;
        this.hauteur = hauteur;
    }

    public T create(Level monde) { return fabrique.apply(this, monde); }

    float largeur() { return largeur; }

    float hauteur() { return hauteur; }

    @Override
    public String toString() { return "minecraft:" + nom; }
}
