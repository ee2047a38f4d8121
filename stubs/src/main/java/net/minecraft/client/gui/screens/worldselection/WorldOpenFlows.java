// Stand-in for Minecraft 1.21.1 (not the game's code): opening and creating single-player worlds,
// which are folders under the game directory's saves/.
package net.minecraft.client.gui.screens.worldselection;

import java.io.File;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldOpenFlows {
    private final Minecraft jeu;

    public WorldOpenFlows(Minecraft jeu) {
        this.jeu = jeu;
    }

    /** Joins the saved world of that name, or runs the fallback when there is none. */
    public void openWorld(String nom, Runnable sinon) {
        if (!new File(new File(jeu.gameDirectory, "saves"), nom).isDirectory()) {
            sinon.run();
            return;
        }
        jeu.rejoindre(nom, null);
    }

    /** Creates the world's folder, then joins the new world with its settings. */
    public void createFreshLevel(String nom, LevelSettings reglages, WorldOptions options,
                                 Function<RegistryAccess, WorldDimensions> dimensions, Screen ecran) {
        dimensions.apply(RegistryAccess.BUILTIN);
        new File(new File(jeu.gameDirectory, "saves"), nom).mkdirs();
        jeu.rejoindre(nom, reglages);
    }
}
