// Stand-in for Minecraft 1.21.1 (not the game's code): the game's server: its world, players, tasks and ticks.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    private final WorldData donnees = new WorldData();
    private final ServerLevel surface = new ServerLevel(this, donnees.overworldData());
    private final PlayerList joueurs = new PlayerList();
    private final GameRules regles;
    private final RecipeManager recettes = new RecipeManager();
    private final Commands commandes = new Commands();
    private final List<Runnable> taches = new ArrayList<>();
    private final List<Echeance> echeances = new ArrayList<>();
    private Difficulty difficulte = Difficulty.NORMAL;
    private int tickCount;

    public MinecraftServer() {
        this(new GameRules());
    }

    public MinecraftServer(GameRules regles) {
        this.regles = regles;
    }

    public ServerLevel overworld() { return surface; }

    public PlayerList getPlayerList() { return joueurs; }

    public GameRules getGameRules() { return regles; }

    public RecipeManager getRecipeManager() { return recettes; }

    public Commands getCommands() { return commandes; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    public WorldData getWorldData() { return donnees; }

    /**
     * Gives a source with no owner at the origin; the game's server source sits at the overworld
     * spawn with permission level 4.
     */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(null, Vec3.ZERO); }

    /**
     * The force flag is ignored and the difficulty is always set; the game leaves a locked
     * difficulty unchanged unless forced.
     */
    public void setDifficulty(Difficulty difficulte, boolean force) { this.difficulte = difficulte; }

    public int getTickCount() { return tickCount; }

    /** Hands a task to the server: it runs at the start of the next tick. */
    public void execute(Runnable tache) {
        synchronized (taches) {
            taches.add(tache);
        }
    }

    /** Runs the task after that many ticks (the stand-in's timer for things that last). */
    public void apres(int tics, Runnable tache) {
        echeances.add(new Echeance(tickCount + tics, tache));
    }

    /** One tick: tasks handed in, due timers, then the world. */
    public void tickServer() {
        tickCount++;
        List<Runnable> aFaire;
        synchronized (taches) {
            aFaire = new ArrayList<>(taches);
            taches.clear();
        }
        aFaire.forEach(Runnable::run);
        for (Echeance e : new ArrayList<>(echeances)) {
            if (e.tick() <= tickCount) {
                echeances.remove(e);
                e.tache().run();
            }
        }
        surface.tick();
    }

    private record Echeance(int tick, Runnable tache) {
    }
}
