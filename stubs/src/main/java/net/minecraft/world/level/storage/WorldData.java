// Stand-in for Minecraft 1.21.1 (not the game's code): the data of a saved world.
package net.minecraft.world.level.storage;

public class WorldData {
    private final PrimaryLevelData surface = new PrimaryLevelData();

    public PrimaryLevelData overworldData() { return surface; }
}
