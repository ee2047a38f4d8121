// Stand-in for Minecraft 1.21.1 (not the game's code): a button with a label and an action.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Button implements GuiEventListener, Renderable {
    private final Component message;
    private final OnPress action;
    private final int x, y, largeur, hauteur;
    public boolean visible = true;

    protected Button(Component message, OnPress action, int x, int y, int largeur, int hauteur) {
        this.message = message;
        this.action = action;
        this.x = x;
        this.y = y;
        this.largeur = largeur;
        this.hauteur = hauteur;
    }

    public static Builder builder(Component message, OnPress action) { return new Builder(message, action); }

    public Component getMessage() { return message; }

    public void onPress() { action.onPress(this); }

    @Override
    public boolean mouseClicked(double sx, double sy, int bouton) {
        // Any mouse button presses it here and no sound plays, whereas the game's widgets take
        // only the left button, require the widget to be active and play a click sound.
        if (!visible || sx < x || sy < y || sx >= x + largeur || sy >= y + hauteur) return false;
        onPress();
        return true;
    }

    @Override
    public void render(GuiGraphics g, int sourisX, int sourisY, float partiel) {
        if (!visible) return;
        g.fill(x, y, x + largeur, y + hauteur, 0xFF6B6B6B);
        g.drawString(null, message, x + 4, y + (hauteur - 8) / 2, 0xFFFFFFFF);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button bouton);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress action;
        private int x, y, largeur = 150, hauteur = 20;

        Builder(Component message, OnPress action) {
            this.message = message;
            this.action = action;
        }

        public Builder bounds(int x, int y, int largeur, int hauteur) {
            this.x = x;
            this.y = y;
            this.largeur = largeur;
            this.hauteur = hauteur;
            return this;
        }

        public Button build() { return new Button(message, action, x, y, largeur, hauteur); }
    }
}
