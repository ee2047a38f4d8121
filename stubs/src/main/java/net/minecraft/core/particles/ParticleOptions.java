// Stand-in for Minecraft 1.21.1 (not the game's code): a particle to show (particles do nothing here).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
