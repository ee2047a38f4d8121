// Stand-in for Minecraft 1.21.1 (not the game's code): a block's colour on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);
    public static final MapColor COLOR_GRAY = new MapColor(0x4C4C4C);
    public static final MapColor COLOR_YELLOW = new MapColor(0xE5E533);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor WOOD = new MapColor(0x8F7748);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
