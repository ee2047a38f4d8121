// Stand-in for Minecraft 1.21.1 (not the game's code): a named tag, with the values it holds.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Set<T> valeurs) {
    public boolean contient(T valeur) { return valeurs.contains(valeur); }
}
