// Stand-in for Minecraft 1.21.1 (not the game's code): packed light values.
package net.minecraft.client.renderer;

public final class LightTexture {
    /** Block light 15 and sky light 15, packed as (sky << 20) | (block << 4). */
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }
}
