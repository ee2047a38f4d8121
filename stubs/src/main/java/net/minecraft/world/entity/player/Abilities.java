// Stand-in for Minecraft 1.21.1 (not the game's code): what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean mayfly;
}
