// Stand-in for Minecraft 1.21.1 (not the game's code): holds the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public GameRenderer() {
    }

    public Camera getMainCamera() {
        return mainCamera;
    }
}
