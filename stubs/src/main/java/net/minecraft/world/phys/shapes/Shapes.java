// Stand-in for Minecraft 1.21.1 (not the game's code): builds outlines.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /**
     * The boxes are only appended here, while the game merges the shapes into one.
     */
    public static VoxelShape or(VoxelShape premiere, VoxelShape... autres) {
        List<AABB> tout = new ArrayList<>(premiere.boites);
        for (VoxelShape v : autres) tout.addAll(v.boites);
        return new VoxelShape(tout);
    }
}
