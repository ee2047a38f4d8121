// Stand-in for Minecraft 1.21.1 (not the game's code): the six directions, with the game's numbers.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(-1, 0, -1, 0), UP(-1, 0, 1, 0), NORTH(2, 0, 0, -1), SOUTH(0, 0, 0, 1), WEST(1, -1, 0, 0), EAST(3, 1, 0, 0);

    private final int valeur2D;
    private final int x;
    private final int y;
    private final int z;

    Direction(int valeur2D, int x, int y, int z) {
        this.valeur2D = valeur2D;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int get2DDataValue() { return valeur2D; }

    /**
     * DOWN and UP give -90 here, while the game masks the value with 3 first and gives 270.
     */
    public float toYRot() { return valeur2D * 90.0F; }

    public int getStepX() { return x; }

    public int getStepY() { return y; }

    public int getStepZ() { return z; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** The horizontal direction for a yaw in degrees, as the game turns a player's look. */
    public static Direction fromYRot(double lacet) {
        return from2DDataValue((int) Math.floor(lacet / 90.0 + 0.5) & 3);
    }

    public static Direction from2DDataValue(int valeur) {
        return switch (valeur & 3) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        @Override
        public Iterator<Direction> iterator() {
            return List.of(NORTH, EAST, SOUTH, WEST).iterator();
        }
    }
}
