// Stand-in for Minecraft 1.21.1 (not the game's code): the data packs and features of a world.
package net.minecraft.world.level;

public record WorldDataConfiguration() {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();
}
