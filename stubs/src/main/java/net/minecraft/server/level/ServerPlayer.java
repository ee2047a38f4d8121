// Stand-in for Minecraft 1.21.1 (not the game's code): a player on the server.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final MinecraftServer serveur;

    public ServerPlayer(MinecraftServer serveur, ServerLevel monde) {
        super(monde);
        this.serveur = serveur;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public MinecraftServer getServer() { return serveur; }

    public RegistryAccess registryAccess() { return serveur.registryAccess(); }

    /**
     * Always gives true and posts no event; the game gives false when the mode is unchanged.
     */
    public boolean setGameMode(GameType mode) {
        gameMode.changer(mode);
        return true;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void teleportTo(ServerLevel monde, double x, double y, double z, float lacet, float tangage) {
        setLevel(monde);
        moveTo(x, y, z, lacet, tangage);
    }
}
