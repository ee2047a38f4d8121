// Stand-in for Minecraft 1.21.1 (not the game's code): a value with a serialized name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
