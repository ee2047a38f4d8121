// Stand-in for Minecraft 1.21.1 (not the game's code): dropping a container's stacks into the world.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void dropItemStack(Level monde, double x, double y, double z, ItemStack pile) {
        if (pile.isEmpty()) return;
        monde.addFreshEntity(new ItemEntity(monde, x, y, z, pile.copy()));
        pile.setCount(0);
    }
}
