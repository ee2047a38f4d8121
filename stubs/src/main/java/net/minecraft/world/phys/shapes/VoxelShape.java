// Stand-in for Minecraft 1.21.1 (not the game's code): a block's outline, kept as boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    final List<AABB> boites;

    VoxelShape(List<AABB> boites) {
        this.boites = boites;
    }
}
