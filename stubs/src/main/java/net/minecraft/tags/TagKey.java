// Stand-in for Minecraft 1.21.1 (not the game's code): a named tag and the test of its members.
package net.minecraft.tags;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Predicate<T> membres) {
    public boolean contient(T valeur) { return membres.test(valeur); }
}
