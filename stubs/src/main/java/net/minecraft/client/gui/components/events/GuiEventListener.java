// Stand-in for Minecraft 1.21.1 (not the game's code): something on a screen that takes input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double x, double y, int bouton) { return false; }
}
