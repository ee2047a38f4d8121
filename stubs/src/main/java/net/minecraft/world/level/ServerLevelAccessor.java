// Stand-in for Minecraft 1.21.1 (not the game's code): a server-side world, as spawning sees it.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends BlockGetter {
}
