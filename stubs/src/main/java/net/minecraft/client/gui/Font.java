// Stand-in for Minecraft 1.21.1 (not the game's code): the GUI font's measures.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String texte) { return texte.length() * 5; }
}
