package com.obvevo.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Volutes de vapeur qui montent d'une colonne, en nombre proportionnel à la force.
 *
 * Billboard aligné caméra, alpha en chapeau (naît, dérive, se dissout).
 */
public final class Vapeur {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "morefood_cheese", "textures/particle/vapeur.png");

    private static final int VOLUTES = 14;     // nombre de volutes à pleine force
    private static final float VIE = 70f;      // durée de vie d'une volute, en ticks

    private Vapeur() {
    }

    /**
     * @param hauteur altitude de base de la colonne (en pixels)
     * @param taille  rayon de la zone de naissance (en pixels)
     * @param force   intensité de 0 à 1 ; rien n'est dessiné en dessous de 0.02
     */
    public static void dessiner(PoseStack pose, MultiBufferSource bufs, int light,
                                float time, float hauteur, float taille, float force, long phase) {
        if (force <= 0.02f) return;

        Camera camera = Minecraft.getInstance().gameRenderer
                .getMainCamera();
        // Camera axes in world space: the quad faces the camera as long as the pose holds no
        // rotation.
        Vector3f right = new Vector3f(camera.getLeftVector()).negate();
        Vector3f up = new Vector3f(camera.getUpVector());

        VertexConsumer s = bufs.getBuffer(RenderType.entityTranslucent(TEXTURE));
        PoseStack.Pose last = pose.last();
        // At least one puff as soon as the force is above 0.02.
        int quantite = Math.max(1, Math.round(VOLUTES * force));

        for (int i = 0; i < quantite; i++) {
            // Each smoke puff is offset by 1/quantite of a life so births are spread out. phase*31
            // % 97 shifts blocks with different phases by 0 to 96 ticks.
            float vie = (time + i * VIE / quantite + phase * 31L % 97L) / VIE;   // en cycles, fractionnaire
            int cycle = (int) Math.floor(vie);
            float u = vie - cycle;                      // âge normalisé [0,1]
            // position et jitter stables par cycle pour que les naissances soient invisibles
            long graine = phase * 7919L + cycle * 104729L + i * 1299709L;
            // A negative seed (negative phase) gives a negative remainder, so an angle down to
            // −2π; any angle still covers the circle.
            float ang = graine % 628L / 100.0f;         // angle [0, 2π[
            // The square root of a uniform draw spreads the births evenly over the disc, not
            // bunched in the middle; floorMod keeps the draw in 0..99 for a negative seed.
            float dist = taille * Mth.sqrt(Math.floorMod(graine / 7L, 100L) / 100.0f) * 0.8f;
            float bx = Mth.cos(ang) * dist + Mth.sin(u * 3f + i) * 0.8f * u;
            float bz = Mth.sin(ang) * dist + Mth.cos(u * 2.5f + i) * 0.8f * u;
            float by = hauteur + 0.3f + 11.0f * u;      // monte au fil de sa vie
            float r = (2.4f + 7.0f * u) / 2f;           // s'épanouit en montant

            // alpha en CHAPEAU : naissance douce, disparition fondue
            float enveloppe = Mth.sin(Mth.PI * Mth.clamp(u * 1.3f, 0f, 1f));
            // For example, force 0.5 with a full envelope gives 255·0.85·0.7 ≈ 151.
            int a = (int) (255 * Math.min(1f, 0.35f + force) * 0.7f * enveloppe);
            if (a <= 2) continue;

            float rx = right.x * r, ry = right.y * r, rz = right.z * r;
            float ux = up.x * r, uy = up.y * r, uz = up.z * r;
            sommet(s, last, bx - rx - ux, by - ry - uy, bz - rz - uz, 0, 1, a, light);
            sommet(s, last, bx + rx - ux, by + ry - uy, bz + rz - uz, 1, 1, a, light);
            sommet(s, last, bx + rx + ux, by + ry + uy, bz + rz + uz, 1, 0, a, light);
            sommet(s, last, bx - rx + ux, by - ry + uy, bz - rz + uz, 0, 0, a, light);
        }
    }

    private static void sommet(VertexConsumer s, PoseStack.Pose last, float x, float y, float z,
                               float u, float v, int a, int light) {
        // Pixel coordinates are converted to blocks.
        s.addVertex(last, x / 16f, y / 16f, z / 16f).setColor(255, 255, 255, a)
                .setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                .setNormal(last, 0f, 1f, 0f);
    }
}
