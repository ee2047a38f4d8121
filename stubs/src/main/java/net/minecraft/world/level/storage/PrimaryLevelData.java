// Stand-in for Minecraft 1.21.1 (not the game's code): a world's saved data, its clock among it.
package net.minecraft.world.level.storage;

public class PrimaryLevelData {
    private long gameTime;
    private long dayTime;

    public long getGameTime() { return gameTime; }

    public void setGameTime(long t) { gameTime = t; }

    public void setDayTime(long t) { dayTime = t; }
}
