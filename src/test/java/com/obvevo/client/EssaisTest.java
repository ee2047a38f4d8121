/*
 * Runs the launcher in this JVM for the filage scenario, chosen through a system property, while
 * System.out is captured into a buffer. It then checks the logged state after the mozzatura step,
 * the stop message and the screenshot left in the temporary game directory.
 */
package com.obvevo.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.neoforged.fml.loading.Lanceur;

/** J23 : le banc Essais joue un scénario depuis le lanceur jusqu'à l'arrêt du jeu. */
class EssaisTest {
    @Test
    void leScenarioDuFilageVaJusquAuBout(@TempDir Path dossier) throws Exception {
        // The original stream is kept so it can be restored afterwards.
        PrintStream sortie = System.out;
        var journal = new ByteArrayOutputStream();
        System.setOut(new PrintStream(journal, true, "UTF-8"));
        System.setProperty("morefood_cheese.essai", "filage");
        try {
            Lanceur.main(new String[]{"--gameDir", dossier.toString(), "--quickPlaySingleplayer", "essai"});
        } finally {
            System.clearProperty("morefood_cheese.essai");
            System.setOut(sortie);
        }
        String texte = journal.toString("UTF-8");
        assertTrue(texte.contains("[essai] apres la mozzatura : eau true, 90 degres, 0 portions, 0 passes ; sac [4 morefood_cheese:caille, 4 morefood_cheese:mozzarella]"), texte);
        assertTrue(texte.contains("[jeu] arrêt"));
        assertTrue(Files.exists(dossier.resolve("screenshots/filage_5_mozzatura_0.png")));
    }
}
