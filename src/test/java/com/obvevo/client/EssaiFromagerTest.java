/*
 * Starts the game in a separate JVM, launched through Lanceur with the test classpath and the
 * morefood_cheese.fromager property. It reads the merged output until the line announcing that the
 * board is hung, then kills the process. It then checks in the log that eight machines were placed
 * with their expected facings, the final chest contents, and the missing-recipe warning.
 */
package com.obvevo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.neoforged.fml.loading.Lanceur;

/** J24 : l'essai du fromager, lancé comme un joueur lance le jeu, pose les huit machines et garnit les coffres. */
class EssaiFromagerTest {
    @Test
    void lEssaiPoseLesMachinesEtGarnitLesCoffres(@TempDir Path dossier) throws Exception {
        // Uses the java binary of the JVM running the test, so that the child runs on the same
        // runtime.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Merging stderr into stdout lets one reader see every log line, and the temporary working
        // directory keeps the game's files out of the project.
        Process jeu = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Dmorefood_cheese.fromager",
                Lanceur.class.getName()).directory(dossier.toFile()).redirectErrorStream(true).start();
        List<String> lignes = new ArrayList<>();
        try (var lecteur = new BufferedReader(new InputStreamReader(jeu.getInputStream(), StandardCharsets.UTF_8))) {
            // On arrête l'essai au premier relevé d'état.
            for (String l; (l = lecteur.readLine()) != null; ) {
                lignes.add(l);
                if (l.contains("[essai fromager] tableau accroche")) break;
            }
        } finally {
            // Runs even if reading throws, so the game process is never left running after the
            // test.
            jeu.destroy();
        }
        // The greedy pattern removes everything up to the last "] ", leaving lines such as
        // "morefood_cheese:presse pose : CONSUME -> Block{...}".
        List<String> posees = lignes.stream().filter(l -> l.contains(" pose : ")).map(l -> l.replaceAll(".*\\] ", "")).toList();
        // The whole log becomes the failure message, so a failed launch shows its output.
        assertEquals(8, posees.size(), String.join("\n", lignes));
        for (String machine : List.of("cuve", "bassine", "table_cheddar", "moulin", "presse")) {
            assertTrue(posees.stream().anyMatch(l -> l.startsWith("morefood_cheese:" + machine + " pose : CONSUME -> Block{morefood_cheese:"
                    + machine + "}[facing=south")), machine);
        }
        for (String machine : List.of("racletteuse", "egouttoir")) {
            assertTrue(posees.stream().anyMatch(l -> l.contains("Block{morefood_cheese:" + machine + "}[facing=north")), machine);
        }
        // The claie line ends right after the block name because its state carries no facing
        // property.
        assertTrue(posees.stream().anyMatch(l -> l.endsWith("CONSUME -> Block{morefood_cheese:claie}")));
        // Because the loop breaks on the marker, the last line read is the state report, unless
        // the stream ended first.
        String etat = lignes.get(lignes.size() - 1);
        assertTrue(etat.contains("coffres {bucket=6, coal=32, presure=8, toile=4} "
                + "{assiette_patates=6, caille=12, caille_chevre=3, meule_raclette=1} ; commun {bread=16}"), etat);
        assertTrue(lignes.stream().anyMatch(l -> l.contains("PAS DE RECETTE DU TABLEAU")));
    }
}
