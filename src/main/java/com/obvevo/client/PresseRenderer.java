package com.obvevo.client;

import com.obvevo.cheddar.PresseBlock;
import com.obvevo.cheddar.PresseBlockEntity;
import com.obvevo.cheddar.Sorte;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * <b>Dessin de la presse</b>.
 *
 * On dessine tout au rendu spécial (pas de modèle JSON), de façon à voir, d'un
 * coup d'œil, où on en est de la fabrication :
 * <ul>
 *   <li><b>Vide</b> : seuls le piston, la vis et le volant sont dessinés.</li>
 *   <li><b>Caillé</b> : des copeaux s'empilent à mesure qu'on verse.</li>
 *   <li><b>Pressé</b> : le caillé est serré par le piston ; il descend.</li>
 *   <li>Emmental et Raclette se forment dans une toile ; le Cheddar reste en
 *       vrac.</li>
 *   <li>Pendant qu'un tour de volant égoutte la masse, le petit-lait gicle en
 *       particules.</li>
 * </ul>
 */
public class PresseRenderer implements BlockEntityRenderer<PresseBlockEntity> {

    // ── Épreuves ──
    private static final float FOND_Y = 1.6f, R_MOULE = 3.8f, TRAVERSE_HAUT = 16.2f;
    // Textures : on réutilise les sprites des blocs de fabrication.
    private static final ResourceLocation FIBRES =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/caille_cheddar");
    private static final ResourceLocation PATE =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/pate_cheddar");
    private static final ResourceLocation TOILE =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/toile");
    private static final ResourceLocation FER =
            ResourceLocation.withDefaultNamespace("block/iron_block");
    private static final ResourceLocation BOIS =
            ResourceLocation.withDefaultNamespace("block/stripped_oak_log");

    public PresseRenderer(BlockEntityRendererProvider.Context contexte) {}

    @Override
    public void render(PresseBlockEntity presse, float partiel, PoseStack pose,
                       MultiBufferSource tampons, int lumiere, int recouvrement) {
        Level monde = presse.getLevel();
        if (monde == null) return;
        float heure = monde.getGameTime() + partiel;
        Direction facade = presse.getBlockState().getValue(PresseBlock.FACING);

        pose.pushPose();
        // The rotation is applied around the block's centre; the later translation is relative to
        // this pivot.
        pose.translate(0.5f, 0f, 0.5f);                       // pivot au centre du bloc
        pose.mulPose(Axis.YP.rotationDegrees(Dessin.versLaFacade(facade)));
        VertexConsumer s = tampons.getBuffer(RenderType.cutout());
        PoseStack.Pose repere = pose.last();

        Sorte sorte = presse.sorte();
        // Emmental et raclette se forment dans une toile ; le cheddar reste en vrac.
        boolean bille = sorte == Sorte.EMMENTAL || sorte == Sorte.RACLETTE;
        // Teinte du caillé selon la sorte.
        int teinte = sorte == Sorte.CHEDDAR_ROCOU ? 0xFFF4A042 : sorte == Sorte.EMMENTAL
                ? 0xFFF6E8B0 : 0xFFF2EAD2;

        // La masse s'empile avec les portions, puis s'affaisse à mesure que le
        // tassement progresse.
        float tassement = presse.tassement(heure);             // égouttage
        // Each portion adds 1.4 px above the bottom, the same step vrac uses to stack its pieces.
        float plein = FOND_Y + 1.4f * presse.copeaux();        // haut de la masse
        // Égouttage visible : la masse s'affaisse à mesure que le petit-lait part.
        float masse = presse.copeaux() == 0 ? 10f
                : FOND_Y + (plein - FOND_Y) * (1f - 0.40f * tassement);

        // 1) Le contenu : caillé en vrac (1er renvoyage) puis pressé (les suivants).
        if (presse.copeaux() > 0) {
            // Before the first turn, the contents are drawn according to the variety; after that,
            // always as a pressed cylinder.
            if (presse.tours() == 0 && bille) {
                // Emmental & raclette : la masse se forme dans la toile.
                ballot(s, repere, lumiere, plein);
            } else if (presse.tours() == 0) {
                vrac(s, repere, lumiere, presse.copeaux(), teinte);
            } else {
                // 2) Fromage pressé : un cylindre au sprite de pâte, qui descend
                // à mesure du tassement.
                cylindre(s, repere, lumiere, Dessin.sprite(PATE), R_MOULE - 0.05f,
                        FOND_Y, masse, teinte, 0f);
            }
        }
        // 3) Le piston : un disque de bois posé sur la masse.
        float angle = presse.angle(heure) * Mth.TWO_PI;
        cylindre(s, repere, lumiere, Dessin.sprite(BOIS), R_MOULE - 0.2f, masse, masse + 0.6f,
                0xFFFFFFFF, 0f);
        // 4) La vis + le volant qui tourne (on peut le suivre des yeux).
        float hautVis = Math.max(masse + 0.60f + 10.5f, TRAVERSE_HAUT + 1.2f);  // bien au-dessus de la masse
        cylindre(s, repere, lumiere, Dessin.sprite(FER), 0.45f, masse + 0.60f, hautVis, 0xFF8C8E92, angle);
        volant(s, repere, lumiere, hautVis, angle);

        pose.popPose();

        // ── Le petit-lait qui gicle pendant un tour. On ne l'envoie qu'une fois
        // par tick de jeu (le renderer tourne à chaque frame). ──
        float t = presse.tour(heure);
        // The renderer runs every frame, so the game tick already handled is stored on the block
        // entity. Without this check, splashes would be spawned several times per tick at high
        // frame rates.
        if (t < 1f && presse.copeaux() > 0 && monde.getGameTime() != presse.dernierTickDessine) {
            // This field must be updated before the particles are sent, so any later frame within
            // the same tick is skipped.
            presse.dernierTickDessine = monde.getGameTime();
            gicler(monde, presse.getBlockPos(), facade, (FOND_Y + masse) / 2f, t);
        }
    }

    /**
     * Le BALLOT (emmental / raclette) : la toile qui enveloppe le caillé, un
     * profil de révolution qui s'amincit vers le haut au-dessus de la masse.
     */
    private static void ballot(VertexConsumer s, PoseStack.Pose r, int lumiere, float haut) {
        TextureAtlasSprite toile = Dessin.sprite(TOILE);
        int n = 16;
        float rb = 3.7f;              // rayon du ballot, juste sous la paroi du moule
        for (int i = 0; i < n; i++) {
            float a0 = Mth.TWO_PI * i / n, a1 = Mth.TWO_PI * (i + 1) / n;
            float am = (a0 + a1) * 0.5f;                       // normale radiale de la bande
            float[][] profil = {
                    {rb, FOND_Y}, {rb, haut}, {rb * 0.75f, haut + 1.4f},
                    {0.6f, haut + 2.4f}, {0.2f, haut + 3.4f}    // le sommet s'amincit
            };
            for (int j = 0; j < profil.length - 1; j++) {
                float[] p = profil[j], q = profil[j + 1];
                float[][] quad = {
                        {Mth.cos(a0) * q[0], q[1], Mth.sin(a0) * q[0]},
                        {Mth.cos(a1) * q[0], q[1], Mth.sin(a1) * q[0]},
                        {Mth.cos(a1) * p[0], p[1], Mth.sin(a1) * p[0]},
                        {Mth.cos(a0) * p[0], p[1], Mth.sin(a0) * p[0]},
                };
                // V runs from 0 at the bottom to 1 at the top, across the 4 bands of the profile.
                float v0 = (float) j / (profil.length - 1), v1 = (float) (j + 1) / (profil.length - 1);
                Dessin.quad(s, r, toile, orienter(quad, Mth.cos(am), 0.4f, Mth.sin(am)),
                        new float[][]{{(float) i / n, v1}, {(float) (i + 1) / n, v1},
                                {(float) (i + 1) / n, v0}, {(float) i / n, v0}},
                        Mth.cos(am), 0.4f, Mth.sin(am), lumiere,
                        j < 2 ? 0xFFE8E4D8 : 0xFFF6F2E8);     // flancs plus sombres que le sommet
            }
        }
    }

    /**
     * Le caillé AVANT le pressage : des fragments épars dans le moule, dont le
     * nombre et la hauteur croissent avec les portions. Positions déterministes.
     */
    private static void vrac(VertexConsumer s, PoseStack.Pose r, int lumiere, int portions, int teinte) {
        TextureAtlasSprite image = Dessin.sprite(FIBRES);
        // 14 pieces per portion; the count depends only on portions, so the layout stays fixed
        // from frame to frame.
        int n = portions * 14;   // les dés se remplissent un à un, portion après portion
        for (int k = 0; k < n; k++) {
            // Roughly 137.5° in radians; consecutive pieces fan out without lining up.
            float a = k * 2.399f;                                      // répartition de Vogel (dés espacés)
            // The index k*5 % n shuffles the radii so pieces next to each other in the stack are
            // not also next to each other in radius; 5 shares no factor with n, so each index is
            // taken once. For n = 14, k = 1 gives index 5 and a radius of about 0.63 of the
            // maximum. The square root spreads the pieces evenly over the disc.
            float d = (R_MOULE - 0.6f) * Mth.sqrt((k * 5 % n + 0.5f) / n);
            float y = FOND_Y + 1.4f * portions * (k + 0.5f) / n;       // le tas s'élève depuis le fond
            float c = 0.32f + (k % 3) * 0.08f;                         // demi-côté d'un fragment de caillé
            boite(s, r, lumiere, image, Mth.cos(a) * d - c, y - c, Mth.sin(a) * d - c,
                    Mth.cos(a) * d + c, y + c, Mth.sin(a) * d + c, teinte);
        }
    }

    /** Le volant : une barre de fer qui tourne, avec une poignée de bois à chaque bout. */
    private static void volant(VertexConsumer s, PoseStack.Pose r, int lumiere, float y, float angle) {
        TextureAtlasSprite fer = Dessin.sprite(FER), bois = Dessin.sprite(BOIS);
        float c = Mth.cos(angle), si = Mth.sin(angle), l = 3.6f, e = 0.35f;
        // The two ends are opposite each other at a distance of 3.6 px from the axis, so the bar
        // is 7.2 px long and turns with the angle.
        float[][] bout = {{c * l, si * l}, {-c * l, -si * l}};     // 2 bouts opposés
        // This is the bar's direction rotated by 90° in the horizontal plane, scaled to its
        // half-width.
        float nx = -si * e, nz = c * e;                            // demi-largeur, perpendiculaire à la barre
        float[][] haut = {{bout[0][0] + nx, y + e, bout[0][1] + nz}, {bout[1][0] + nx, y + e, bout[1][1] + nz},
                {bout[1][0] - nx, y + e, bout[1][1] - nz}, {bout[0][0] - nx, y + e, bout[0][1] - nz}};
        float[][] uv = {{0, 0}, {1, 0}, {1, 0.1f}, {0, 0.1f}};
        Dessin.quad(s, r, fer, orienter(haut, 0, 1, 0), uv, 0, 1, 0, lumiere, 0xFF707276);
        float[][] bas = {{haut[0][0], y - e, haut[0][2]}, {haut[1][0], y - e, haut[1][2]},
                {haut[2][0], y - e, haut[2][2]}, {haut[3][0], y - e, haut[3][2]}};
        Dessin.quad(s, r, fer, orienter(bas, 0, -1, 0), uv, 0, -1, 0, lumiere, 0xFF55575A);
        for (int k = 0; k < 2; k++) {
            float[][] cote = k == 0 ? new float[][]{haut[0], haut[1], bas[1], bas[0]}
                    : new float[][]{haut[2], haut[3], bas[3], bas[2]};
            // The two sides face in opposite directions, so the normal is flipped for the second
            // one.
            float sens = k == 0 ? 1f : -1f;
            Dessin.quad(s, r, fer, orienter(cote, nx * sens, 0, nz * sens), uv, nx * sens, 0, nz * sens,
                    lumiere, 0xFF606266);
        }
        for (float[] b : bout) {
            // la poignée (gros bouton en bois)
            boite(s, r, lumiere, bois, b[0] - .6f, y - .6f, b[1] - .6f, b[0] + .6f, y + .9f, b[1] + .6f, 0xFFFFFFFF);
        }
    }

    /** Un cylindre VERTICAL de rayon r entre deux hauteurs (paroi texturée + dessus). */
    private static void cylindre(VertexConsumer s, PoseStack.Pose repere, int lumiere,
                                 TextureAtlasSprite image, float r, float y0, float y1, int couleur, float angle) {
        int n = 16;
        // Décalage de la texture de la paroi selon l'angle, pour voir la rotation.
        float decale = angle / Mth.TWO_PI;
        for (int i = 0; i < n; i++) {
            float a0 = Mth.TWO_PI * i / n, a1 = Mth.TWO_PI * (i + 1) / n;
            float am = (a0 + a1) * 0.5f;                       // normale radiale de la bande
            float[] p0 = {Mth.cos(a0) * r, Mth.sin(a0) * r}, p1 = {Mth.cos(a1) * r, Mth.sin(a1) * r};
            // The texture offset follows the rotation angle, so the wall appears to turn. Every
            // band keeps a width of 1/n; with 16 bands and an offset of 0.95, band 1 starts at u =
            // 0.0125.
            float u0 = (((float) i / n) + decale) % 1f, u1 = u0 + 1f / n;   // panoramique : la bande garde sa largeur
            // A band that would run past u = 1 is moved back by one band width, so it stays inside
            // the sprite. The wall then shows a small seam, but the texture never bleeds into a
            // neighbouring atlas sprite.
            if (u1 > 1f) { u0 -= 1f / n; u1 -= 1f / n; }       // ne pas déborder du sprite
            Dessin.quad(s, repere, image, orienter(new float[][]{
                            {p0[0], y1, p0[1]}, {p1[0], y1, p1[1]}, {p1[0], y0, p1[1]}, {p0[0], y0, p0[1]}},
                            Mth.cos(am), 0, Mth.sin(am)),
                    new float[][]{{u0, 0}, {u1, 0}, {u1, 1}, {u0, 1}}, Mth.cos(am), 0, Mth.sin(am),
                    lumiere, ombre(couleur, 0.85f));
            // dessus (triangle : le dernier sommet est doublé)
            float[] c = {0, y1, 0};
            // The fourth vertex repeats the third, turning the quad into a triangle in a fan
            // around the centre.
            Dessin.quad(s, repere, image, orienter(new float[][]{
                            c, {p1[0], y1, p1[1]}, {p0[0], y1, p0[1]}, {p0[0], y1, p0[1]}},
                            0, 1, 0),
                    new float[][]{{0.5f, 0.5f}, {0.5f + Mth.cos(a1) * .45f, .5f + Mth.sin(a1) * .45f},
                            {0.5f + Mth.cos(a0) * .45f, .5f + Mth.sin(a0) * .45f}, {0.5f + Mth.cos(a0) * .45f, .5f + Mth.sin(a0) * .45f}},
                    0, 1, 0, lumiere, couleur);
        }
    }

    /**
     * Une boîte sans dessous, chaque face éclairée selon son orientation.
     */
    private static void boite(VertexConsumer s, PoseStack.Pose r, int lumiere, TextureAtlasSprite image,
                              float x0, float y0, float z0, float x1, float y1, float z1, int couleur) {
        // Only part of the sprite is sampled, from 0.1 to 0.6, so small pieces do not show the
        // whole texture.
        float[][] uv = {{0.1f, 0.1f}, {0.6f, 0.1f}, {0.6f, 0.6f}, {0.1f, 0.6f}};
        Dessin.quad(s, r, image, new float[][]{{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}},
                uv, 0, 1, 0, lumiere, couleur);                               // dessus
        Dessin.quad(s, r, image, new float[][]{{x0, y1, z0}, {x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}},
                uv, 0, 0, -1, lumiere, ombre(couleur, 0.85f));                // nord
        Dessin.quad(s, r, image, new float[][]{{x1, y1, z1}, {x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}},
                uv, 0, 0, 1, lumiere, ombre(couleur, 0.85f));                 // sud
        Dessin.quad(s, r, image, new float[][]{{x0, y1, z1}, {x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}},
                uv, -1, 0, 0, lumiere, ombre(couleur, 0.75f));                // ouest (plus sombre)
        Dessin.quad(s, r, image, new float[][]{{x1, y1, z0}, {x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}},
                uv, 1, 0, 0, lumiere, ombre(couleur, 0.75f));                 // est
    }


    /** Des gouttelettes qui giclent en cercle pendant un tour, et un goutte-à-goutte en façade. */
    private static void gicler(Level monde, BlockPos pos, Direction facade, float yPx, float t) {
        RandomSource hasard = monde.getRandom();
        // Plus de gouttes au début du tour, de moins en moins ensuite ;
        // le goutte-à-goutte en façade : 1 fois sur 2.
        int n = (int) (6 * (1f - t)) + 1;
        for (int k = 0; k < n; k++) {
            // A radius of 0.26875 block is 4.3 px, just beyond the mould radius of 3.8 px.
            double a = hasard.nextDouble() * Math.PI * 2, r = 0.26875;
            monde.addParticle(ParticleTypes.SPLASH,
                    pos.getX() + 0.5 + Math.cos(a) * r, pos.getY() + yPx / 16.0,
                    pos.getZ() + 0.5 + Math.sin(a) * r,
                    Math.cos(a) * 0.12, 0.05, Math.sin(a) * 0.12);
        }
        if (hasard.nextInt(2) == 0) {
            monde.addParticle(ParticleTypes.DRIPPING_WATER,
                    pos.getX() + 0.5 + facade.getStepX() * 0.52, pos.getY() + 0.07,
                    pos.getZ() + 0.5 + facade.getStepZ() * 0.52, 0, 0, 0);
        }
    }

    /** Retourne l'ordre des sommets d'un quad pour qu'il regarde vers (nx,ny,nz). */
    private static float[][] orienter(float[][] q, float nx, float ny, float nz) {
        float ux = q[1][0] - q[0][0], uy = q[1][1] - q[0][1], uz = q[1][2] - q[0][2];
        float vx = q[2][0] - q[0][0], vy = q[2][1] - q[0][1], vz = q[2][2] - q[0][2];
        float cx = uy * vz - uz * vy, cy = uz * vx - ux * vz, cz = ux * vy - uy * vx;
        // The top fan quads repeat their last vertex, and the first two edges can be collinear
        // near the centre, giving a near-zero cross product; the fourth vertex then supplies a
        // usable second edge.
        if (Math.abs(cx) + Math.abs(cy) + Math.abs(cz) < 1e-6f) {   // quad dégénéré : on prend le 4e sommet
            vx = q[3][0] - q[0][0]; vy = q[3][1] - q[0][1]; vz = q[3][2] - q[0][2];
            cx = uy * vz - uz * vy; cy = uz * vx - ux * vz; cz = ux * vy - uy * vx;
        }
        // The winding cross product is dotted with the wanted normal; a negative result reverses
        // the vertex order so the face is not culled from the intended side.
        return (cx * nx + cy * ny + cz * nz) >= 0 ? q : new float[][]{q[3], q[2], q[1], q[0]};
    }

    /** Assombrit une couleur ARGB d'un facteur f, sans toucher à l'alpha. */
    private static int ombre(int c, float f) {
        // Each channel is truncated after scaling. For example, 0xF4 × 0.85 = 207.4, which becomes
        // 207.
        int r = (int) ((c >> 16 & 0xff) * f);
        int g = (int) ((c >> 8 & 0xff) * f);
        int b = (int) ((c & 0xff) * f);
        // The alpha byte is kept from the input colour, and only the RGB bytes are replaced.
        return c & ~0xffffff | r << 16 | g << 8 | b;
    }

}
