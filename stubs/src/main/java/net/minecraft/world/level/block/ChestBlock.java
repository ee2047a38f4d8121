// Stand-in for Minecraft 1.21.1 (not the game's code): a chest.
package net.minecraft.world.level.block;

public class ChestBlock extends HorizontalDirectionalBlock {
    public ChestBlock(Properties properties) {
        super(properties);
    }
}
