// Stand-in for Minecraft 1.21.1 (not the game's code): 2D drawing of text and fills into the frame
// (java.awt), at the GUI scale.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** Pixels of the frame a GUI unit. */
    public static final int ECHELLE = 2;

    private final RenderTarget cadre;
    private final Graphics2D dessin;

    public GuiGraphics(RenderTarget cadre) {
        this.cadre = cadre;
        dessin = cadre.image.createGraphics();
        dessin.scale(ECHELLE, ECHELLE);
        dessin.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        dessin.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 8));
    }

    public void fill(int x1, int y1, int x2, int y2, int couleur) {
        dessin.setColor(new Color(couleur, true));
        dessin.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(net.minecraft.client.gui.Font police, Component texte, int x, int y, int couleur) {
        return drawString(police, texte.getString(), x, y, couleur);
    }

    /**
     * The font argument is ignored and no drop shadow is drawn here, unlike the game, which draws
     * this overload with the given font and a shadow.
     */
    public int drawString(net.minecraft.client.gui.Font police, String texte, int x, int y, int couleur) {
        dessin.setColor(new Color(couleur | (couleur >>> 24 == 0 ? 0xFF000000 : 0), true));
        dessin.drawString(texte, x, y + 7);
        return x + dessin.getFontMetrics().stringWidth(texte);
    }

    /** Text cut into lines no wider than the width. */
    public void drawWordWrap(net.minecraft.client.gui.Font police, Component texte, int x, int y, int largeur, int couleur) {
        int ligne = y;
        for (String paragraphe : texte.getString().split("\n")) {
            StringBuilder courante = new StringBuilder();
            for (String mot : paragraphe.split(" ")) {
                String essai = courante.isEmpty() ? mot : courante + " " + mot;
                if (dessin.getFontMetrics().stringWidth(essai) > largeur && !courante.isEmpty()) {
                    drawString(police, courante.toString(), x, ligne, couleur);
                    ligne += 9;
                    courante = new StringBuilder(mot);
                } else {
                    courante = new StringBuilder(essai);
                }
            }
            drawString(police, courante.toString(), x, ligne, couleur);
            ligne += 9;
        }
    }
}
