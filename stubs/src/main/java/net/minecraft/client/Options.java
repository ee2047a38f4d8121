// Stand-in for Minecraft 1.21.1 (not the game's code): the client's options.
package net.minecraft.client;

public class Options {
    public boolean pauseOnLostFocus = true;
}
