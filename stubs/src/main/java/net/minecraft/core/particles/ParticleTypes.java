// Stand-in for Minecraft 1.21.1 (not the game's code): the vanilla particles the mod shows.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Plain named records, not entries of a particle type registry as the game's are.
     */
    public static final SimpleParticleType DRIPPING_WATER = new SimpleParticleType("dripping_water");
    public static final SimpleParticleType FALLING_WATER = new SimpleParticleType("falling_water");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager");
    public static final SimpleParticleType LAVA = new SimpleParticleType("lava");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType SPLASH = new SimpleParticleType("splash");

    private ParticleTypes() {}
}
