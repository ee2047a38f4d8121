// Stand-in for Minecraft 1.21.1 (not the game's code): a loading overlay (none here: loading is instant).
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
