// Stand-in for Minecraft 1.21.1 (not the game's code): a kind of world to create.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.levelgen.WorldDimensions;

public record WorldPreset(String nom) {
    public WorldDimensions createWorldDimensions() { return new WorldDimensions(nom); }
}
