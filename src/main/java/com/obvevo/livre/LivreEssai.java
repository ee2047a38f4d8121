package com.obvevo.livre;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Mode essai du visionneur : un fichier {@code livre_essai.txt} dans le répertoire
 * de lancement suffit. Il contient le nom d'un monde : ce monde s'ouvre en solo, le livre
 * s'ouvre au tick 60, puis il se feuillette tout seul, avec une capture d'écran par
 * double (PNG dans le répertoire du jeu). Sans fichier, le jeu se lance normalement.
 */
@EventBusSubscriber(modid = "morefood_cheese", value = Dist.CLIENT)
public final class LivreEssai {
    /**
     * Relative to the working directory of the launched process.
     */
    private static final Path FICHIER = Path.of("livre_essai.txt");

    /**
     * Null until the first tick; the file is checked once, so creating it later does nothing.
     */
    private static Boolean actif;
    private static boolean ouvert;
    private static int tick;
    private static int attente;
    private static int numero;

    private LivreEssai() {}

    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post evenement) {
        if (actif == null) actif = Files.exists(FICHIER);
        if (!actif) return;
        Minecraft jeu = Minecraft.getInstance();
        // Keeps the run going when the window loses focus.
        jeu.options.pauseOnLostFocus = false;

        if (jeu.player == null) {
            if (jeu.screen instanceof TitleScreen && !ouvert) {
                // Set before the attempt so the world is opened only once.
                ouvert = true;
                try {
                    jeu.createWorldOpenFlows().openWorld(Files.readString(FICHIER).trim(), jeu::stop);
                } catch (Exception e) {
                    jeu.stop(); // lecture ratée ou monde introuvable : plus de test
                }
            } else if (jeu.screen != null && ++attente % 40 == 0) {
                // Une question au chargement du monde : on clique proceed/continue/yes/load, jamais backup ni cancel.
                for (GuiEventListener e : jeu.screen.children()) {
                    if (e instanceof Button b) {
                        String t = b.getMessage().getString().toLowerCase(Locale.ROOT);
                        if ((t.contains("proceed") || t.contains("continue") || t.contains("yes")
                                || t.equals("load")) && !t.contains("backup") && !t.contains("cancel")) {
                            b.onPress();
                            break;
                        }
                    }
                }
            }
            // The page counter stays still until a player exists.
            return;
        }

        tick++;
        if (tick == 60) LivreEcran.ouvrir("morefood_cheese");
        // Every 10 ticks after 60 it captures the spread just shown, then shows the next one; this
        // stops if the screen is no longer the book.
        if (tick > 60 && (tick - 60) % 10 == 0 && jeu.screen instanceof LivreEcran livre) {
            if (numero > 0) // la double précédente s'affiche depuis 10 ticks : on la capture
                Screenshot.grab(jeu.gameDirectory, String.format("livre_%02d.png", numero),
                        jeu.getMainRenderTarget(), m -> {});
            // After capturing the last spread, numero equals doubles() and the game stops.
            if (numero >= livre.doubles()) {
                jeu.stop();
                return;
            }
            livre.montrer(numero++);
        }
        // At 20 ticks a second this is about five minutes in game.
        if (tick > 6000) jeu.stop(); // bouclage raté : on rend la main
    }
}
