// Stand-in for Minecraft 1.21.1 (not the game's code): a world's difficulty.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
