// Stand-in for NeoForge 21.1 (not its code): a store of energy.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    int receiveEnergy(int quantite, boolean simuler);
}
