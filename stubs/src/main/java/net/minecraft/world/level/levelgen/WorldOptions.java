// Stand-in for Minecraft 1.21.1 (not the game's code): the seed and generation options of a new world.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
}
