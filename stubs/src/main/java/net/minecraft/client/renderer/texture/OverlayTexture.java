// Stand-in for Minecraft 1.21.1 (not the game's code): packed overlay values.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u 0, v 10: no hurt tint, no white flash. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
