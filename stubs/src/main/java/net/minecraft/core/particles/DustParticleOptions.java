// Stand-in for Minecraft 1.21.1 (not the game's code): a coloured dust particle.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f couleur, float taille) implements ParticleOptions {
}
