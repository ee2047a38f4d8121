// Stand-in for Minecraft 1.21.1 (not the game's code): the dimensions of a new world (one, flat, here).
package net.minecraft.world.level.levelgen;

public record WorldDimensions(String preset) {
}
