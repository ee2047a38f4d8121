// Stand-in for Minecraft 1.21.1 (not the game's code): the volume channel of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, NEUTRAL, PLAYERS
}
