// Stand-in for Minecraft 1.21.1 (not the game's code): the client's copy of the world. Each block the
// server updates is copied here, and its block entity is loaded from the mod's update packet; the
// entities are those of the server's world.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    private final ServerLevel serveur;

    public ClientLevel(ServerLevel serveur) {
        super(true, serveur.donnees());
        this.serveur = serveur;
    }

    /** A block update from the server: the state, then the block entity's data from its update packet. */
    public void recevoir(BlockPos pos) {
        setBlock(pos, serveur.getBlockState(pos), 0);
        BlockEntity source = serveur.getBlockEntity(pos);
        BlockEntity copie = getBlockEntity(pos);
        if (source != null && copie != null && source.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket paquet) {
            copie.loadWithComponents(paquet.getTag(), registryAccess());
        }
    }

    @Override
    public List<Entity> entites() { return serveur.entites(); }

    /** One client tick: the client's block entity tickers and the local player. */
    public void tick(Entity joueur) {
        tickBlockEntities();
        if (joueur != null) joueur.tick();
    }
}
