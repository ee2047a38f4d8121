// Stand-in for Minecraft 1.21.1 (not the game's code): a baked block model; it holds no quads here.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
