// Stand-in for Mojang's blaze3d (not its code): the frame the game draws into; here a plain image
// that only 2D screen drawing fills.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public class RenderTarget {
    public final BufferedImage image;

    public RenderTarget(int largeur, int hauteur) {
        image = new BufferedImage(largeur, hauteur, BufferedImage.TYPE_INT_RGB);
    }
}
