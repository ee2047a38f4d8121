package com.obvevo.client;

import com.obvevo.cheddar.MeuleBlock;
import com.obvevo.cheddar.MeuleBlockEntity;
import com.obvevo.cheddar.Sorte;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Une meule en tambour, dessinée part par part : huit parts, chacune de quatre côtés.
 * <p>
 * La croûte sur le flanc, le dessus et le dessous ; la pâte sur les faces de coupe quand la
 * meule est entamée. La croûte change de teinte avec l'affinage, et les sortes à trous
 * gonflent et montrent leurs yeux en vieillissant.
 */
public class MeuleRenderer implements BlockEntityRenderer<MeuleBlockEntity> {

    /** Rayon et hauteur de la meule entière, en pixels. */
    public static final float R = 5.4f, H = 4.6f;
    /** Côtés du tambour par part ; une meule compte huit parts. */
    private static final int COTES_PAR_PART = 4;

    private static final ResourceLocation CROUTE = ResourceLocation.fromNamespaceAndPath("morefood_cheese",
            "block/croute_cheddar");
    private static final ResourceLocation PATE = ResourceLocation.fromNamespaceAndPath("morefood_cheese",
            "block/pate_cheddar");

    public MeuleRenderer(BlockEntityRendererProvider.Context contexte) {}

    @Override
    public void render(MeuleBlockEntity meule, float partiel, PoseStack pose, MultiBufferSource tampons,
                       int lumiere, int recouvrement) {
        Level monde = meule.getLevel();
        // Without a level there is no game time to age from, so nothing is drawn.
        if (monde == null) {
            return;
        }
        // Any other block falls back to cheddar.
        Sorte sorte = meule.getBlockState().getBlock() instanceof MeuleBlock m ? m.sorte() : Sorte.CHEDDAR;
        pose.pushPose();
        pose.translate(0.5f, 0f, 0.5f);
        // Adding the partial tick makes the crust colour and swelling change smoothly between
        // ticks.
        dessiner(tampons.getBuffer(RenderType.cutout()), pose.last(), lumiere, meule.parts(),
                meule.affinage(monde.getGameTime() + partiel), sorte);
        pose.popPose();
    }

    /** Une meule de la sorte donnée, centrée sur (0,0) et posée à y=0, en pixels du repère donné. */
    public static void dessiner(VertexConsumer s, PoseStack.Pose repere, int lumiere, int parts,
                                float affinage, Sorte sorte) {
        TextureAtlasSprite croute = Dessin.sprite(CROUTE);
        TextureAtlasSprite pate = Dessin.sprite(PATE);
        // Aging 0 gives the young crust and 1 the aged crust, with values in between blended
        // channel by channel.
        int teinteCroute = melange(sorte.crouteJeune, sorte.crouteAffinee, affinage);
        // Les sortes à trous gonflent en s'affinant : le tambour monte et le dessus se bombe.
        float rayon = sorte.rayon;
        // With hauteur 4.6 and full aging, a sort with holes rises to 4.6 × 1.12 = 5.152 px.
        float h = sorte.hauteur * (sorte.trous ? 1f + 0.12f * affinage : 1f);
        // A plain sort keeps a fixed 0.1 px dome, while a sort with holes domes up to 0.9 px.
        float bombe = sorte.trous ? 0.9f * affinage : 0.1f;
        // The angle step always divides by the full 32 sides, so a partial wheel keeps the same
        // slice angles. For example, 3 parts draw sides 0 to 11.
        int n = parts * COTES_PAR_PART;
        int tous = MeuleBlockEntity.PARTS * COTES_PAR_PART;

        for (int i = 0; i < n; i++) {
            float a0 = Mth.TWO_PI * i / tous;
            float a1 = Mth.TWO_PI * (i + 1) / tous;
            float am = (a0 + a1) / 2f;
            float[] p0 = {Mth.cos(a0) * rayon, Mth.sin(a0) * rayon};
            float[] p1 = {Mth.cos(a1) * rayon, Mth.sin(a1) * rayon};
            float u0 = (float) i / tous;

            // Flanc de croûte.
            Dessin.quad(s, repere, croute,
                    new float[][]{{p0[0], h, p0[1]}, {p1[0], h, p1[1]}, {p1[0], 0, p1[1]}, {p0[0], 0, p0[1]}},
                    new float[][]{{u0 * 4 % 1, 0}, {u0 * 4 % 1 + 0.125f, 0}, {u0 * 4 % 1 + 0.125f, 0.5f}, {u0 * 4 % 1, 0.5f}},
                    Mth.cos(am), 0, Mth.sin(am), lumiere, ombre(teinteCroute, 0.9f));

            // Bombe du dessus.
            float[] c = {0, h + bombe, 0};
            // A radius of 0.45 keeps the top UVs just inside the sprite.
            float[][] uvHaut = {{0.5f, 0.5f}, {.5f + Mth.cos(a1) * 0.45f, .5f + Mth.sin(a1) * 0.45f},
                    {.5f + Mth.cos(a0) * 0.45f, .5f + Mth.sin(a0) * 0.45f},
                    {.5f + Mth.cos(a0) * 0.45f, .5f + Mth.sin(a0) * 0.45f}};
            Dessin.quad(s, repere, croute,
                    new float[][]{c, {p1[0], h, p1[1]}, {p0[0], h, p0[1]}, {p0[0], h, p0[1]}},
                    uvHaut, 0, 1, 0, lumiere, teinteCroute);

            // Le dessous, plus sombre que le dessus.
            float[] cb = {0, 0.01f, 0};
            // The corners run in the opposite order to the top, so the bottom faces down. It sits
            // 0.01 px up.
            Dessin.quad(s, repere, croute,
                    new float[][]{cb, {p0[0], 0.01f, p0[1]}, {p1[0], .01f, p1[1]}, {p1[0], .01f, p1[1]}},
                    uvHaut, 0, -1, 0, lumiere, ombre(teinteCroute, 0.6f));
        }

        // Les faces de coupe, seulement quand la meule est entamée.
        if (parts < MeuleBlockEntity.PARTS && parts > 0) {
            // Angle where the last part ends: 3 parts give 3π/4.
            float fin = Mth.TWO_PI * parts / MeuleBlockEntity.PARTS;
            // The two cut faces point in opposite directions (sens -1 at angle 0, +1 at the end
            // angle).
            face(s, repere, lumiere, pate, 0f, sorte.pate, -1, rayon, h, bombe);
            face(s, repere, lumiere, pate, fin, sorte.pate, 1, rayon, h, bombe);
            if (sorte.trous) {
                yeux(s, repere, lumiere, pate, 0f, -1, rayon, h, affinage, 3);
                yeux(s, repere, lumiere, pate, fin, 1, rayon, h, affinage, 7);
            }
        }
    }

    private static void face(VertexConsumer s, PoseStack.Pose repere, int lumiere, TextureAtlasSprite pate,
                             float a, int couleur, float sens, float rayon, float h, float bombe) {
        float x = Mth.cos(a) * rayon, z = Mth.sin(a) * rayon;
        float nx = -Mth.sin(a) * sens, nz = Mth.cos(a) * sens;
        // Profil de la part : du sommet bombé au bord, puis au pied et retour au centre.
        float[][] q = {{0, h + bombe, 0}, {x, h, z}, {x, 0, z}, {0, 0, 0}};
        // Retourne le quad si son sens ne suit pas la normale voulue.
        float ux = q[1][0] - q[0][0], uz = q[1][2] - q[0][2];
        // Horizontal part of the cross product of the top edge and the downward edge. A negative
        // dot with the wanted normal means the winding is reversed, so the corners are reordered.
        float cx = -uz * -h, cz = ux * -h;
        if (cx * nx + cz * nz < 0) q = new float[][]{q[3], q[2], q[1], q[0]};
        Dessin.quad(s, repere, pate,
                q,
                new float[][]{{0.1f, .1f}, {.9f, .1f}, {.9f, .8f}, {.1f, .8f}},
                nx, 0, nz, lumiere, couleur);
    }

    /**
     * Les trous sur une face de coupe : des disques qui grossissent avec l'affinage,
     * placés selon la graine.
     */
    private static void yeux(VertexConsumer s, PoseStack.Pose repere, int lumiere, TextureAtlasSprite pate,
                             float a, float sens, float rayon, float h, float affinage, int graine) {
        // The holes stay hidden until aging reaches 0.15.
        if (affinage < 0.15f) {
            return;
        }
        float dx = Mth.cos(a), dz = Mth.sin(a);
        float nx = -Mth.sin(a) * sens, nz = Mth.cos(a) * sens;
        // Par trou : position le long du rayon, hauteur, taille relative.
        float[][] places = {
                {0.30f, 0.35f, 1.00f}, {0.62f, 0.62f, 0.80f}, {0.78f, 0.28f, 0.65f},
                {0.45f, 0.72f, 0.55f}, {0.18f, 0.68f, 0.50f}};
        for (int k = 0; k < places.length; k++) {
            // The graine shifts which of the five places each hole reads, modulo five.
            float[] p = places[(k + graine) % places.length];
            // A 0.5 px margin from the centre, scaled across rayon−1. Heights keep 0.6 px clear of
            // the bottom.
            float d = p[0] * (rayon - 1f) + 0.5f;
            float y = p[1] * (h - 1.2f) + 0.6f;
            // Radius grows linearly from 0 at aging 0.15 to 0.95·p[2] at 1. At aging 0.5 the
            // largest hole is about 0.39 px.
            float r = (affinage - 0.15f) / 0.85f * 0.95f * p[2];
            // Holes under 0.1 px are skipped.
            if (r < 0.1f) {
                continue;
            }
            // Pushed 0.02 px along the cut normal so the hole sits in front of the face it lies
            // on.
            float cx = dx * d + nx * 0.02f, cz = dz * d + nz * 0.02f;
            // Un disque en triangles, moitié sombre, moitié claire.
            int m = 10;
            for (int i = 0; i < m; i++) {
                float b0 = Mth.TWO_PI * i / m, b1 = Mth.TWO_PI * (i + 1) / m;
                float[] c = {cx, y, cz};
                float[] p0 = {cx + dx * Mth.cos(b0) * r, y + Mth.sin(b0) * r, cz + dz * Mth.cos(b0) * r};
                float[] p1 = {cx + dx * Mth.cos(b1) * r, y + Mth.sin(b1) * r, cz + dz * Mth.cos(b1) * r};
                float[][] q = {c, p0, p1, p1};
                // Retourne le triangle s'il ne fait pas face à la normale de la coupe.
                float ux = p0[0] - c[0], uy = p0[1] - c[1], uz = p0[2] - c[2];
                float vx = p1[0] - c[0], vy = p1[1] - c[1], vz = p1[2] - c[2];
                float wx = uy * vz - uz * vy, wz = ux * vy - uy * vx;
                // Same winding check as face: swap p0 and p1 when the triangle faces away from the
                // cut.
                if (wx * nx + wz * nz < 0) q = new float[][]{c, p1, p0, p0};
                Dessin.quad(s, repere, pate, q,
                        new float[][]{{.5f, .5f}, {.52f, .5f}, {.52f, .52f}, {.52f, .52f}},
                        nx, 0, nz, lumiere, i < m / 2 ? 0xFFB09450 : 0xFFD0B470);
            }
        }
    }

    private static int melange(int a, int b, float f) {
        // Interpolates R, G and B separately. With f=0.5 between channel values 0x40 and 0x80 the
        // result is 0x60. Alpha is forced opaque.
        int r = (int) Mth.lerp(f, a >> 16 & 0xFF, b >> 16 & 0xFF);
        int g = (int) Mth.lerp(f, a >> 8 & 0xFF, b >> 8 & 0xFF);
        int bl = (int) Mth.lerp(f, a & 0xFF, b & 0xFF);
        return 0xFF000000 | r << 16 | g << 8 | bl;
    }

    /** Assombrit une couleur d'un facteur f, alpha gardé. */
    private static int ombre(int c, float f) {
        int r = (int) ((c >> 16 & 0xFF) * f);
        int g = (int) ((c >> 8 & 0xFF) * f);
        int b = (int) ((c & 0xFF) * f);
        // Keeps the original alpha byte and scales only the colour channels.
        return c & ~0xFFFFFF | r << 16 | g << 8 | b;
    }
}
