// Stand-in for Minecraft 1.21.1 (not the game's code): the camera's axes, at its default orientation.
package net.minecraft.client;

import org.joml.Vector3f;

public class Camera {
    private final Vector3f up = new Vector3f(0f, 1f, 0f);
    private final Vector3f left = new Vector3f(1f, 0f, 0f);

    public Camera() {
    }

    public Vector3f getUpVector() {
        return up;
    }

    public Vector3f getLeftVector() {
        return left;
    }
}
