// Stand-in for Minecraft 1.21.1 (not the game's code): a particle without options.
package net.minecraft.core.particles;

public record SimpleParticleType(String nom) implements ParticleOptions {
}
