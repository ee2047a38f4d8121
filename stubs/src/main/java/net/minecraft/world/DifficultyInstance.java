// Stand-in for Minecraft 1.21.1 (not the game's code): the difficulty at a place.
package net.minecraft.world;

public record DifficultyInstance(Difficulty difficulte) {
}
