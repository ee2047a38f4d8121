// Stand-in for Minecraft 1.21.1 (not the game's code): something drawn on a screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void render(GuiGraphics graphismes, int sourisX, int sourisY, float partiel);
}
