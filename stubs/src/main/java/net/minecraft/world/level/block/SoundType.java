// Stand-in for Minecraft 1.21.1 (not the game's code): a block's sounds (sounds do nothing here).
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType COPPER = new SoundType("copper");
    public static final SoundType WOOL = new SoundType("wool");

    private final String nom;

    private SoundType(String nom) {
        this.nom = nom;
    }

    @Override
    public String toString() { return nom; }
}
