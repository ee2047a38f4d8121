// Stand-in for Minecraft 1.21.1 (not the game's code): a packet for a listener of one side.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
