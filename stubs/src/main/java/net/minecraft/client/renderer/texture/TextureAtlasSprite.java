// Stand-in for Minecraft 1.21.1 (not the game's code): a sprite that covers the whole 0..1 UV range for any id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name) {
        this.atlasLocation = atlasLocation;
        this.name = name;
    }

    public float getU0() {
        return 0f;
    }

    public float getU1() {
        return 1f;
    }

    public float getV0() {
        return 0f;
    }

    public float getV1() {
        return 1f;
    }

    /** u for a fraction 0..1 of the sprite's width. */
    public float getU(float u) {
        return getU0() + (getU1() - getU0()) * u;
    }

    /** v for a fraction 0..1 of the sprite's height. */
    public float getV(float v) {
        return getV0() + (getV1() - getV0()) * v;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{" + name + " in " + atlasLocation + "}";
    }
}
