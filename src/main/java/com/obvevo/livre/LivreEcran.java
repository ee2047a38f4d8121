package com.obvevo.livre;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/**
 * Le visionneur du livre-guide : deux pages par double, lues dans le fichier de langue du mod
 * ({@code livre.<mod>.page.1}, {@code .2}… jusqu'à la première absente) ; deux flèches tournent les doubles.
 */
public class LivreEcran extends Screen {
    private final List<Component> pages = new ArrayList<>();
    private int courante;

    private LivreEcran(String mod) {
        super(Component.translatable("item." + mod + ".livre"));
        for (int n = 1; Language.getInstance().has("livre." + mod + ".page." + n); n++) {
            pages.add(Component.translatable("livre." + mod + ".page." + n));
        }
    }

    /** Ouvre le livre du mod, à sa première double. */
    public static void ouvrir(String mod) {
        Minecraft.getInstance().setScreen(new LivreEcran(mod));
    }

    /** Nombre de doubles : deux pages chacune, la dernière peut n'en avoir qu'une. */
    public int doubles() {
        return (pages.size() + 1) / 2;
    }

    /** Montre la double n, comptée depuis 0. */
    public void montrer(int n) {
        courante = Math.max(0, Math.min(n, doubles() - 1));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("<"), b -> montrer(courante - 1))
                .bounds(width / 2 - 130, height - 28, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> montrer(courante + 1))
                .bounds(width / 2 + 110, height - 28, 20, 20).build());
    }

    @Override
    public void render(GuiGraphics graphismes, int sourisX, int sourisY, float partiel) {
        for (int cote = 0; cote < 2; cote++) {
            int x = width / 2 - 125 + cote * 128;
            graphismes.fill(x, 12, x + 122, height - 34, 0xFFF3E9D2);
            int page = courante * 2 + cote;
            if (page < pages.size()) {
                graphismes.drawWordWrap(font, pages.get(page), x + 6, 18, 110, 0xFF3B2A1A);
                graphismes.drawString(font, String.valueOf(page + 1), x + 56, height - 46, 0xFF7A6A5A);
            }
        }
        super.render(graphismes, sourisX, sourisY, partiel);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
