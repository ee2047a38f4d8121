/*
 * Checks the book item from the client side. One test loads the client in-process, joins a world
 * and compares rendered frames as the book's pages are turned. The other starts the game as a
 * separate Java process in a temporary folder and counts the screenshots its capture mode leaves.
 * Both tests get the number of double pages from how many consecutive page keys the language
 * holds.
 */
package com.obvevo.livre;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obvevo.Fromage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.locale.Language;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Lanceur;

/** J21 et J22 : le livre s'ouvre d'un clic droit, ses flèches tournent les doubles, et le mode capture le feuillette. */
class LivreTest {
    /**
     * Runs one client tick and returns the whole render target as RGB ints, row by row, so two
     * frames can be compared pixel for pixel.
     */
    private static int[] cadre(Minecraft jeu) {
        jeu.tick();
        var image = jeu.getMainRenderTarget().image;
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void unClicDroitOuvreLeLivreEtSesFlechesTournentLesDoubles() {
        Lanceur.charger(Dist.CLIENT);
        Minecraft jeu = Minecraft.getInstance();
        jeu.rejoindre("livre", null);
        int[] monde = cadre(jeu);
        jeu.player.getInventory().setItem(0, new ItemStack(Fromage.LIVRE.get()));
        jeu.gameMode.useItem(jeu.player, InteractionHand.MAIN_HAND);
        assertTrue(jeu.screen instanceof LivreEcran);
        LivreEcran livre = (LivreEcran) jeu.screen;
        int pages = 0;
        while (Language.getInstance().has("livre.morefood_cheese.page." + (pages + 1))) pages++;
        assertTrue(pages >= 2);
        assertEquals((pages + 1) / 2, livre.doubles());
        int[] premiere = cadre(jeu);
        assertFalse(java.util.Arrays.equals(monde, premiere));
        livre.montrer(1);
        int[] seconde = cadre(jeu);
        assertFalse(java.util.Arrays.equals(premiere, seconde));
        livre.montrer(0);
        // The > button from double 0 must draw exactly the frame that montrer(1) drew, and < must
        // bring back the first.
        for (var e : livre.children()) if (e instanceof Button b && b.getMessage().getString().equals(">")) b.onPress();
        assertArrayEquals(seconde, cadre(jeu));
        for (var e : livre.children()) if (e instanceof Button b && b.getMessage().getString().equals("<")) b.onPress();
        assertArrayEquals(premiere, cadre(jeu));
        // Showing a double past the end must not throw; key code 256, GLFW's escape key, then
        // closes the screen.
        livre.montrer(livre.doubles() + 3);
        livre.keyPressed(256, 0, 0);
        assertNull(jeu.screen);
    }

    /** Le mode capture se lance comme un joueur lance le jeu : dans son dossier, sans option. */
    private static Process lancer(Path dossier) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Uses the same Java and class path as the test, with Lanceur as the main class and no
        // arguments, run in the given folder with all output in sortie.txt.
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Lanceur.class.getName())
                .directory(dossier.toFile()).redirectErrorStream(true).redirectOutput(dossier.resolve("sortie.txt").toFile()).start();
    }

    @Test
    void leModeCaptureFeuilletteLeLivreEtSArrete(@TempDir Path dossier) throws Exception {
        Files.createDirectories(dossier.resolve("saves/atelier"));
        // livre_essai.txt names a world that exists under saves; the second run names one that
        // does not.
        Files.writeString(dossier.resolve("livre_essai.txt"), "atelier\n");
        Process jeu = lancer(dossier);
        assertTrue(jeu.waitFor(120, TimeUnit.SECONDS));
        int pages = 0;
        while (Language.getInstance().has("livre.morefood_cheese.page." + (pages + 1))) pages++;
        File[] captures = dossier.resolve("screenshots").toFile().listFiles();
        assertEquals((pages + 1) / 2, captures.length);
        assertTrue(Files.exists(dossier.resolve("screenshots/livre_01.png")));

        Files.writeString(dossier.resolve("livre_essai.txt"), "nulle_part\n");
        // Only livre_01.png is deleted, so its absence after the second run shows that run
        // captured nothing while still reaching the [jeu] arrêt line.
        Files.delete(dossier.resolve("screenshots/livre_01.png"));
        jeu = lancer(dossier);
        assertTrue(jeu.waitFor(120, TimeUnit.SECONDS));
        assertFalse(Files.exists(dossier.resolve("screenshots/livre_01.png")));
        assertTrue(Files.readString(dossier.resolve("sortie.txt")).contains("[jeu] arrêt"));
    }
}
