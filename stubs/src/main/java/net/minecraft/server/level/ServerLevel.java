// Stand-in for Minecraft 1.21.1 (not the game's code): the server's world, ticked by its server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.item.crafting.RecipeManager;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer serveur;
    /** The client that holds a copy of this world, told of each block update; none on a bare server. */
    private java.util.function.Consumer<BlockPos> client;

    public ServerLevel(MinecraftServer serveur, PrimaryLevelData donnees) {
        super(false, donnees);
        this.serveur = serveur;
    }

    @Override
    public MinecraftServer getServer() { return serveur; }

    public net.minecraft.world.level.storage.PrimaryLevelData donnees() { return levelData; }

    public void setClient(java.util.function.Consumer<BlockPos> client) { this.client = client; }

    @Override
    public void sendBlockUpdated(BlockPos pos, net.minecraft.world.level.block.state.BlockState ancien,
                                 net.minecraft.world.level.block.state.BlockState nouveau, int drapeaux) {
        if (client != null) client.accept(pos);
    }

    public GameRules getGameRules() { return serveur.getGameRules(); }

    public RecipeManager getRecipeManager() { return serveur.getRecipeManager(); }

    /**
     * Always PEACEFUL here; the game works it out from the world's difficulty, the day time and
     * how long the chunk has been inhabited.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(Difficulty.PEACEFUL); }

    public void setDayTime(long t) { levelData.setDayTime(t); }

    /**
     * Empty body, so the arguments are dropped; the game stores the weather in its level data.
     */
    public void setWeatherParameters(int clair, int pluie, boolean pleut, boolean orage) {
    }

    public <T extends ParticleOptions> int sendParticles(T particule, double x, double y, double z, int nombre,
                                                         double dx, double dy, double dz, double vitesse) {
        particules += nombre;
        return nombre;
    }

    /** One tick: the clock, the block entities' tickers, then the entities. */
    public void tick() {
        levelData.setGameTime(levelData.getGameTime() + 1);
        tickBlockEntities();
        for (Entity e : entites()) e.tick();
    }
}
