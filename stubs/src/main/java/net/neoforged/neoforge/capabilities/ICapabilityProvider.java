// Stand-in for NeoForge 21.1 (not its code): gives an object's capability for a context.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O objet, C contexte);
}
