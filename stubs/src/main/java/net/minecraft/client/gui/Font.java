// Stand-in for Minecraft 1.21.1 (not the game's code): the GUI font (the stand-in's GuiGraphics draws with java.awt's).
package net.minecraft.client.gui;

public class Font {
}
