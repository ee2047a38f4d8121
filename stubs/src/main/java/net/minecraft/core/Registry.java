// Stand-in for Minecraft 1.21.1 (not the game's code): ids to values and back, in order of registration.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> cle;
    private final ResourceLocation parDefaut;
    private final Map<ResourceLocation, T> valeurs = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> cles = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> cle, ResourceLocation parDefaut) {
        this.cle = cle;
        this.parDefaut = parDefaut;
    }

    public static <V, T extends V> T register(Registry<V> registre, ResourceLocation id, T valeur) {
        // Registration stays open at any time, while the game freezes its built-in registries
        // after startup and then rejects new entries.
        if (registre.valeurs.containsKey(id)) throw new IllegalStateException("déjà enregistré : " + id);
        registre.valeurs.put(id, valeur);
        registre.cles.put(valeur, id);
        return valeur;
    }

    public ResourceKey<? extends Registry<T>> key() { return cle; }

    /** The value of that id; an unknown id gives the registry's default (air), or null without one. */
    public T get(ResourceLocation id) {
        T valeur = valeurs.get(id);
        return valeur != null || parDefaut == null ? valeur : valeurs.get(parDefaut);
    }

    public ResourceLocation getKey(T valeur) {
        ResourceLocation id = cles.get(valeur);
        return id != null || parDefaut == null ? id : parDefaut;
    }

    public boolean containsKey(ResourceLocation id) { return valeurs.containsKey(id); }

    public Set<ResourceLocation> keySet() { return valeurs.keySet(); }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> cle) {
        T valeur = valeurs.get(cle.location());
        if (valeur == null) throw new IllegalStateException("absent : " + cle);
        return new Holder.Reference<>(valeur);
    }

    public Collection<T> values() { return valeurs.values(); }

    @Override
    public java.util.Iterator<T> iterator() { return valeurs.values().iterator(); }
}
