// Stand-in for NeoForge 21.1 (not its code): an entry that will be in a registry once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> cle;

    protected DeferredHolder(ResourceKey<R> cle) {
        this.cle = cle;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> cle) {
        return new DeferredHolder<>(cle);
    }

    public ResourceLocation getId() { return cle.location(); }

    public ResourceKey<R> getKey() { return cle; }

    public boolean isBound() {
        Registry<?> registre = BuiltInRegistries.registre(ResourceKey.createRegistryKey(cle.registry()));
        return registre != null && registre.containsKey(cle.location());
    }

    /** The registered value; throws before registration, as NeoForge does. */
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // This stub throws IllegalStateException; NeoForge throws NullPointerException with this
        // message.
        if (!isBound()) throw new IllegalStateException("Trying to access unbound value: " + cle);
        return (T) BuiltInRegistries.registre(ResourceKey.createRegistryKey(cle.registry())).get(cle.location());
    }

    public T value() { return get(); }

    @Override
    public String toString() { return "DeferredHolder{" + cle + "}"; }
}
