// Stand-in for Minecraft 1.21.1 (not the game's code): writes the frame as a PNG under the game
// directory's screenshots/.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {}

    public static void grab(File dossierDuJeu, String nom, RenderTarget cadre, Consumer<Component> message) {
        File fichier = new File(new File(dossierDuJeu, "screenshots"), nom);
        try {
            fichier.getParentFile().mkdirs();
            ImageIO.write(cadre.image, "png", fichier);
            message.accept(Component.literal("Saved screenshot as " + fichier.getName()));
        } catch (IOException e) {
            message.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
