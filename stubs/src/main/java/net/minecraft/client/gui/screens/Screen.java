// Stand-in for Minecraft 1.21.1 (not the game's code): a screen with its widgets; Escape closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements GuiEventListener, Renderable {
    public static final int TOUCHE_ECHAP = 256;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> enfants = new ArrayList<>();
    private final List<Renderable> dessinables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by the game when the screen is shown or resized. */
    public final void init(Minecraft jeu, int largeur, int hauteur) {
        minecraft = jeu;
        font = new Font();
        width = largeur;
        height = hauteur;
        enfants.clear();
        dessinables.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        enfants.add(widget);
        dessinables.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() { return enfants; }

    @Override
    public void render(GuiGraphics g, int sourisX, int sourisY, float partiel) {
        for (Renderable r : dessinables) r.render(g, sourisX, sourisY, partiel);
    }

    @Override
    public boolean mouseClicked(double x, double y, int bouton) {
        // The first child that takes the click ends the loop and nothing gains focus here, whereas
        // the game's screens also focus that child and, for the left button, mark it as dragging.
        for (GuiEventListener e : List.copyOf(enfants)) if (e.mouseClicked(x, y, bouton)) return true;
        return false;
    }

    public boolean keyPressed(int touche, int code, int modificateurs) {
        if (touche == TOUCHE_ECHAP && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean isPauseScreen() { return true; }
}
