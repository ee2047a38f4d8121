// Stand-in for Minecraft 1.21.1 (not the game's code): the single-player server, ticked by the client.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(GameRules regles) {
        super(regles);
    }
}
