// Stand-in for Minecraft 1.21.1 (not the game's code): a bucket, empty or holding a fluid.
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(Properties proprietes) {
        super(proprietes);
    }
}
