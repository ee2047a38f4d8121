// Stand-in for Minecraft 1.21.1 (not the game's code): data shared by a group of spawned creatures.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
