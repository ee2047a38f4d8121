// Stand-in for Minecraft 1.21.1 (not the game's code): a typed parameter of a loot roll.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String nom) {
}
