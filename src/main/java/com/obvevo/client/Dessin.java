package com.obvevo.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Quads et cones texturés, un sprite et des coordonnées par vertex suffisent à tout dessiner. */
final class Dessin {

    private Dessin() {}

    /**
     * Looks the id up in the block atlas, so it must name a texture stitched into that atlas.
     */
    static TextureAtlasSprite sprite(ResourceLocation id) {
        return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(id);
    }

    /** Dessine un modèle cuit dans le repère courant. */
    static void modele(PoseStack pose, MultiBufferSource tampons, int lumiere, ModelResourceLocation id) {
        BakedModel modele = Minecraft.getInstance().getModelManager().getModel(id);
        // Drawn untinted (1, 1, 1), with no block state, empty model data and the cutout layer.
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(pose.last(),
                tampons.getBuffer(RenderType.cutout()), null, modele, 1f, 1f, 1f, lumiere,
                OverlayTexture.NO_OVERLAY, ModelData.EMPTY, RenderType.cutout());
    }

    /** Angle de rotation, en degrés, qui tourne le repère vers la façade donnée. */
    static float versLaFacade(Direction face) {
        // For horizontal faces get2DDataValue runs 0 to 3, so the result is a quarter turn in the
        // range 0 to -270. NORTH gives 0° and SOUTH gives -180°.
        return -((face.get2DDataValue() + 2) % 4) * 90f;
    }

    /**
     * Un cône de sommet (x, h, z) posé sur un cercle de rayon r, coordonnées en pixels.
     */
    static void cone(PoseStack pose, MultiBufferSource tampons, int lumiere, float x, float z, float r,
                     float h, TextureAtlasSprite image, int couleur) {
        VertexConsumer s = tampons.getBuffer(RenderType.cutout());
        PoseStack.Pose repere = pose.last();
        int cotes = 12;
        // Slant length of the cone. Dividing by it makes the side normal unit length: with h=3 and
        // r=4, n=5 and the normal is (0.6·cos, 0.8, 0.6·sin).
        float n = Mth.sqrt(h * h + r * r);
        for (int i = 0; i < cotes; i++) {
            float a0 = Mth.TWO_PI * i / cotes;
            float a1 = Mth.TWO_PI * (i + 1) / cotes;
            float am = (a0 + a1) / 2f;
            // Triangle : le dernier coin répète le précédent.
            float[][] p = {
                    {x, h, z},
                    {x + Mth.cos(a1) * r, 0.02f, z + Mth.sin(a1) * r},
                    {x + Mth.cos(a0) * r, 0.02f, z + Mth.sin(a0) * r},
                    {x + Mth.cos(a0) * r, 0.02f, z + Mth.sin(a0) * r}};
            // The normal points toward the middle angle of the slice, so each of the 12 faces is
            // shaded flat.
            quad(s, repere, image, p, new float[][]{{0.5f, 0f}, {1f, 1f}, {0f, 1f}, {0f, 1f}},
                    Mth.cos(am) * h / n, r / n, Mth.sin(am) * h / n, lumiere, couleur);
        }
    }

    /** Un disque horizontal de rayon r, centré sur (x, y, z). */
    static void disque(PoseStack pose, MultiBufferSource tampons, RenderType type, int lumiere, float x,
                       float y, float z, float r, TextureAtlasSprite image, int couleur) {
        VertexConsumer s = tampons.getBuffer(type);
        PoseStack.Pose repere = pose.last();
        int cotes = 12;
        for (int i = 0; i < cotes; i++) {
            float a0 = Mth.TWO_PI * i / cotes;
            float a1 = Mth.TWO_PI * (i + 1) / cotes;
            // Triangle : le dernier coin répète le précédent.
            float[][] p = {
                    {x, y, z},
                    {x + Mth.cos(a1) * r, y, z + Mth.sin(a1) * r},
                    {x + Mth.cos(a0) * r, y, z + Mth.sin(a0) * r},
                    {x + Mth.cos(a0) * r, y, z + Mth.sin(a0) * r}};
            // Maps the disc onto a circle of radius 0.5 centred in the sprite, so the rim touches
            // the sprite's edges.
            quad(s, repere, image, p, new float[][]{
                            {.5f, .5f},
                            {.5f + Mth.cos(a1) / 2f, .5f + Mth.sin(a1) / 2f},
                            {.5f + Mth.cos(a0) / 2f, .5f + Mth.sin(a0) / 2f},
                            {.5f + Mth.cos(a0) / 2f, .5f + Mth.sin(a0) / 2f}},
                    0f, 1f, 0f, lumiere, couleur);
        }
    }

    /** Un quad, coins dans l'ordre le long du bord, coordonnées en pixels. */
    static void quad(VertexConsumer s, PoseStack.Pose repere, TextureAtlasSprite image,
                     float[][] p, float[][] uv, float nx, float ny, float nz, int lumiere, int couleur) {
        // p and uv must each hold at least four corners. Callers pass the third corner twice to
        // draw a triangle.
        for (int k = 0; k < 4; k++) {
            // Coordinates are in sixteenths of a block: 8 px gives 0.5.
            s.addVertex(repere, p[k][0] / 16f, p[k][1] / 16f, p[k][2] / 16f)
                    .setColor(couleur)
                    .setUv(image.getU(uv[k][0]), image.getV(uv[k][1]))
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(lumiere)
                    .setNormal(repere, nx, ny, nz);
        }
    }
}
