// Stand-in for Minecraft 1.21.1 (not the game's code): why a creature spawns.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, SPAWN_EGG, COMMAND, EVENT
}
