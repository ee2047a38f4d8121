/*
 * Draws the basin's contents each frame from its block entity's state. Time is game time plus the
 * partial tick, so motion stays smooth between ticks. The embers, water, curd or dough and the
 * falling ball are drawn in a frame centred on the block and turned to the block's facing. The
 * steam is drawn afterwards from the same centre but without that turn, with its strength taken
 * from the heat. Every shape is built from quads passed to Dessin.quad: yawed cubes for the embers
 * and curd, crossed quads for the flames, a fan for the water and a latitude-longitude grid for
 * the balls.
 */
package com.obvevo.client;

import com.obvevo.bassine.BassineBlock;
import com.obvevo.bassine.BassineBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Dessine le contenu de la bassine : braises et flammes dessous, disque d'eau,
 * caille en morceaux ou pate en boule, boule qui tombe dans l'eau, et la vapeur.
 */
public class BassineRenderer implements BlockEntityRenderer<BassineBlockEntity> {
    /**
     * Heights of the ember bed and the water surface, and the water disc radius, in the same local
     * space as every vertex drawn below.
     */
    private static final float BRAISES_Y = 3f;
    private static final float EAU_Y = 11.6f;
    private static final float R_EAU = 6.3f;

    private static final ResourceLocation EAU = ResourceLocation.withDefaultNamespace("block/water_still");
    /** Texture des braises : le bloc de charbon. */
    private static final ResourceLocation CHARBON =
            ResourceLocation.withDefaultNamespace("block/coal_block");
    private static final ResourceLocation FLAMMES =
            ResourceLocation.withDefaultNamespace("block/campfire_fire");
    private static final ResourceLocation CAILLE =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/caille");
    private static final ResourceLocation BASSINE =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/bassine");

    public BassineRenderer(BlockEntityRendererProvider.Context contexte) {
    }

    @Override
    public void render(BassineBlockEntity bassine, float partiel, PoseStack pose,
                       MultiBufferSource tampons, int lumiere, int recouvrement) {
        Level monde = bassine.getLevel();
        if (monde == null) return;
        // Adding the partial tick lets every sine-driven motion and the fall advance between game
        // ticks.
        float heure = monde.getGameTime() + partiel;

        // The push and pop keep the facing rotation confined to the contents, so the steam further
        // down is not turned.
        pose.pushPose();
        pose.translate(0.5f, 0, 0.5f);
        pose.mulPose(Axis.YP.rotationDegrees(Dessin.versLaFacade(bassine.getBlockState().getValue(BassineBlock.FACING))));
        VertexConsumer s = tampons.getBuffer(RenderType.cutout());
        PoseStack.Pose repere = pose.last();

        // Embers still show, grey and unlit, while fuel remains in an unlit fire.
        if (bassine.combustible() > 0 || bassine.allume()) braises(s, repere, lumiere, heure, bassine.allume());
        if (bassine.eau()) {
            eau(s, repere, lumiere, heure, bassine.chaleur());
            // The dough is hidden while enMain reports it held at this time.
            if (bassine.portions() > 0 && !bassine.enMain(heure)) pate(s, repere, lumiere, heure, bassine);
            float tombe = heure - bassine.debutPince();
            // tombe is negative before the pince start time, so the ball only shows during the 14
            // ticks after it.
            if (tombe >= 0 && tombe < 14) chute(s, repere, lumiere, tombe);
        }
        pose.popPose();

        if (bassine.eau()) {
            // La vapeur, centree sur la cuve et sans la rotation de la facade.
            pose.pushPose();
            pose.translate(0.5f, 0, 0.5f);
            // Steam strength is 0 at heat 45 and 1 at 85, e.g. 65 gives (65 − 45) / 40 = 0.5. The
            // block position as a long is passed as a per-basin value.
            Vapeur.dessiner(pose, tampons, lumiere, heure, EAU_Y, 5.5f,
                    Mth.clamp((bassine.chaleur() - 45f) / 40f, 0, 1),
                    bassine.getBlockPos().asLong());
            pose.popPose();
        }
        // render can run several frames within one game tick. Comparing against dernierTickDessine
        // lets the hook below run only once per tick.
        if (monde.getGameTime() != bassine.dernierTickDessine) {
            bassine.dernierTickDessine = monde.getGameTime();
            vapeur(monde, bassine.getBlockPos(), bassine);
        }
    }

    // les braises, et les flammes quand le feu est allume

    private static void braises(VertexConsumer s, PoseStack.Pose p, int lumiere,
                                float heure, boolean allume) {
        TextureAtlasSprite charbon = Dessin.sprite(CHARBON);
        int n = 14;
        for (int i = 0; i < n; i++) {
            // Successive pieces step by about 2.399 radians, and the radius grows with the square
            // root of the index, which spreads them evenly over the disc. For example, i = 0 gives
            // 3.4 × sqrt(0.5 / 14) ≈ 0.64, and i = 13 gives about 3.34.
            float a = i * 2.399f;
            // Morceaux repartis en spirale (angle d'or) dans un disque de rayon 3,4.
            float r = 3.4f * Mth.sqrt((i + .5f) / n);
            // Lit embers flicker between 0.5 and 1. The red and green channels scale with it, so
            // at 1 the tint is 0xffff6e1e.
            float vif = allume ? .75f + .25f * Mth.sin(heure * .2f + i * 1.3f) : 0;
            int teinte = allume
                    ? 0xff000000 | (int) (255 * vif) << 16 | (int) (110 * vif) << 8 | 0x1e
                    : 0xff404040;
            // Lit embers use full-bright packed light instead of the world light. Their sizes
            // cycle through 0.9, 1.1 and 1.3, and each piece gets its own yaw.
            cube(s, p, allume ? 0xf000f0 : lumiere, charbon,
                    Mth.cos(a) * r, BRAISES_Y, Mth.sin(a) * r, .9f + (i % 3) * .2f, i * .7f, teinte);
        }
        if (!allume) return;

        TextureAtlasSprite flammes = Dessin.sprite(FLAMMES);
        float[][] places = {{0, 0}, {-1.8f, 1.0f}, {1.7f, -0.9f}};
        for (int f = 0; f < places.length; f++) {
            // Each flame's height swings between 0.7 and 1.0 of 3.4, with its own rate and phase.
            float h = 3.4f * (.85f + .15f * Mth.sin(heure * (.9f + f * .2f) + f));
            float w = 1.1f;
            for (int k = 0; k < 2; k++) {
                // There are two quads per flame, 90° apart and offset by f, so neighbouring flames
                // do not line up.
                float a = Mth.PI / 4 + k * (Mth.PI / 2) + f;
                float dx = Mth.cos(a) * w, dz = Mth.sin(a) * w;
                float cx = places[f][0], cz = places[f][1];
                float[][] q = {
                        {cx - dx, BRAISES_Y + h, cz - dz}, {cx + dx, BRAISES_Y + h, cz + dz},
                        {cx + dx, 3.4f, cz + dz}, {cx - dx, 3.4f, cz - dz},
                };
                float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
                Dessin.quad(s, p, flammes, q, uv, -dz, 0, dx, 0xf000f0, 0xffffffff);
                // The same quad is drawn again with its vertex order and UVs mirrored and its
                // normal negated, so the flame shows from both sides.
                Dessin.quad(s, p, flammes, new float[][]{q[1], q[0], q[3], q[2]},
                        new float[][]{uv[1], uv[0], uv[3], uv[2]}, dz, 0, -dx, 0xf000f0, 0xffffffff);
            }
        }
    }

    // l'eau : un disque dessine en eventail

    private static void eau(VertexConsumer s, PoseStack.Pose p, int lumiere,
                            float heure, float chaleur) {
        TextureAtlasSprite eau = Dessin.sprite(EAU);
        // Le centre de l'eau frissonne quand la chaleur depasse 50.
        float agite = Mth.clamp((chaleur - 50) / 30f, 0, 1);
        int n = 28;
        for (int i = 0; i < n; i++) {
            float a0 = Mth.TWO_PI * i / n, a1 = Mth.TWO_PI * (i + 1) / n;
            float[] centre = {0, EAU_Y + .08f * agite * Mth.sin(heure * .5f), 0};
            float[] e0 = {Mth.cos(a0) * R_EAU, EAU_Y, Mth.sin(a0) * R_EAU};
            float[] e1 = {Mth.cos(a1) * R_EAU, EAU_Y, Mth.sin(a1) * R_EAU};
            float[] u0 = {.5f + Mth.cos(a0) * .45f, .5f + Mth.sin(a0) * .45f};
            float[] u1 = {.5f + Mth.cos(a1) * .45f, .5f + Mth.sin(a1) * .45f};
            // Each slice repeats its last rim vertex, so the quad is really the triangle
            // centre–e1–e0.
            Dessin.quad(s, p, eau,
                    new float[][]{centre, e1, e0, e0}, new float[][]{{.5f, .5f}, u1, u0, u0},
                    0, 1, 0, lumiere, 0xff4c88d8);
        }
    }

    // le caille en morceaux, puis la pate en boule qui se lisse et s'eclaircit a chaque passe

    private static void pate(VertexConsumer s, PoseStack.Pose p, int lumiere,
                             float heure, BassineBlockEntity bassine) {
        int passes = bassine.passes();
        // La pate flotte doucement sur l'eau.
        float flotte = .10f * Mth.sin(heure * .12f);
        if (passes == 0) {
            // Pas encore travaille : des morceaux de caille epars dans l'eau.
            TextureAtlasSprite caille = Dessin.sprite(CAILLE);
            // Five curd pieces are drawn per portion. The divisor never goes below 8, so a small
            // batch stays near the middle: with n = 5 the outermost piece sits at 3.6 × sqrt(4.5 /
            // 8) = 2.7.
            int n = bassine.portions() * 5;
            for (int i = 0; i < n; i++) {
                float a = i * 2.399f;
                float r = 3.6f * Mth.sqrt((i + .5f) / Math.max(n, 8));
                // Only odd-indexed pieces bob with flotte; even ones stay fixed.
                cube(s, p, lumiere, caille,
                        Mth.cos(a) * r, EAU_Y - .9f + flotte * (i % 2),
                        Mth.sin(a) * r, 1.2f, i * .9f, 0xfff4ecd6);
            }
            return;
        }
        TextureAtlasSprite image = Dessin.sprite(BASSINE);
        // Plus de passes : boule plus haute, moins bosselee et plus claire ; sa taille suit les portions.
        float lisse = passes / 3f;
        // The radius grows with portions, e.g. 2 portions give 1.3 + 1.5 = 2.8. The centre sits
        // 0.45 × r below the water line, so the ball is partly submerged.
        float r = 1.3f + 0.75f * bassine.portions();
        // At PASSES or more the dough is white, after two passes it is pale cream, and otherwise
        // it is a darker cream.
        int couleur = passes >= BassineBlockEntity.PASSES ? 0xffffffff : passes == 2 ? 0xfff8f2e2 : 0xfff0e6cc;
        boule(s, p, lumiere, image, 0, EAU_Y - .45f * r + flotte,
                0, r, r * (.55f + .15f * lisse), 1 - lisse, heure, couleur);
    }

    // une boule de pate qui tombe dans l'eau puis s'y enfonce lentement

    private static void chute(VertexConsumer s, PoseStack.Pose p, int lumiere, float t) {
        // The ball falls from y 17 for 6 ticks, reaching just under the water surface at t 6. It
        // then sinks 0.08 per tick.
        float y = t < 6 ? 17 - (17 - EAU_Y + .4f) / 36 * t * t : EAU_Y - .4f - .08f * (t - 6);
        // With k = (17 − 11.6 + 0.4) / 36 ≈ 0.161, the ball is at about 15.55 at t = 3. It falls
        // at (2.4, −1.5), smooth with no bumps, since bosses is 0.
        boule(s, p, lumiere, Dessin.sprite(BASSINE), 2.4f, y, -1.5f, 1.1f, 1, 0, t, 0xffffffff);
    }

    // une boule en quadrilateres, aplatie par h et bosselee par bosses

    private static void boule(VertexConsumer s, PoseStack.Pose p, int lumiere, TextureAtlasSprite image,
                              float cx, float cy, float cz, float r, float h, float bosses, float heure, int couleur) {
        int nbAngles = 14, nbLignes = 8;
        // There are nine latitude rows, pole to pole, with 14 points each. The pole rows collapse
        // to one point, so their quads become triangles.
        float[][][] grille = new float[nbLignes + 1][nbAngles][];
        for (int j = 0; j <= nbLignes; j++) {
            float latitude = -Mth.HALF_PI + Mth.PI * j / nbLignes;
            for (int i = 0; i < nbAngles; i++) {
                float azimut = Mth.TWO_PI * i / nbAngles;
                // Les bosses s'effacent vers les poles.
                float bosse = 1 + bosses * .12f * Mth.sin(azimut * 3 + j * 1.7f) * Mth.cos(latitude);
                grille[j][i] = new float[]{
                        cx + Mth.cos(azimut) * Mth.cos(latitude) * r * bosse,
                        cy + Mth.sin(latitude) * h,
                        cz + Mth.sin(azimut) * Mth.cos(latitude) * r * bosse,
                };
            }
        }
        for (int j = 0; j < nbLignes; j++) {
            for (int i = 0; i < nbAngles; i++) {
                // k wraps the last column back to column 0, which closes the band.
                int k = (i + 1) % nbAngles;
                float[][] q = {grille[j][i], grille[j + 1][i], grille[j + 1][k], grille[j][k]};
                // La boule prend le premier quart en largeur et la moitie basse de la texture.
                float u0 = .25f * i / nbAngles, u1 = .25f * (i + 1) / nbAngles;
                float v0 = .5f + .5f * j / nbLignes, v1 = .5f + .5f * (j + 1) / nbLignes;
                // Normals come from each quad's mid angles on a plain sphere, so the bumps and the
                // flattening do not change the shading direction.
                float am = Mth.TWO_PI * (i + .5f) / nbAngles, tm = -Mth.HALF_PI + Mth.PI * (j + .5f) / nbLignes;
                Dessin.quad(s, p, image, q,
                        new float[][]{{u0, v1}, {u0, v0}, {u1, v0}, {u1, v1}},
                        Mth.cos(am) * Mth.cos(tm), Mth.sin(tm), Mth.sin(am) * Mth.cos(tm),
                        lumiere, couleur);
            }
        }
    }

    // un petit cube tourne de lacet : le dessus et les quatre cotes

    private static void cube(VertexConsumer s, PoseStack.Pose p, int lumiere, TextureAtlasSprite image,
                             float x, float y, float z, float c, float lacet, int couleur) {
        float demi = c / 2, cosinus = Mth.cos(lacet) * demi, sinus = Mth.sin(lacet) * demi;
        // These are the four corners of a c-wide square, turned by lacet around (x, z). They are
        // shared by the top face and the four sides.
        float[][] bords = {
                {x - cosinus + sinus, z - sinus - cosinus}, {x + cosinus + sinus, z + sinus - cosinus},
                {x + cosinus - sinus, z + sinus + cosinus}, {x - cosinus - sinus, z - sinus + cosinus},
        };
        // Each face samples the same small sub-square of the sprite.
        float[][] uv = {{.1f, .1f}, {.4f, .1f}, {.4f, .4f}, {.1f, .4f}};
        float haut = y + c;
        // The top takes the corners in reverse order compared with the sides. No bottom face is
        // drawn.
        Dessin.quad(s, p, image,
                new float[][]{
                        {bords[3][0], haut, bords[3][1]}, {bords[2][0], haut, bords[2][1]},
                        {bords[1][0], haut, bords[1][1]}, {bords[0][0], haut, bords[0][1]},
                }, uv, 0, 1, 0, lumiere, couleur);
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            // The sum of two adjacent corners minus twice the centre points out from the middle of
            // that edge, which gives the side's outward normal.
            Dessin.quad(s, p, image,
                    new float[][]{
                            {bords[i][0], haut, bords[i][1]}, {bords[j][0], haut, bords[j][1]},
                            {bords[j][0], y, bords[j][1]}, {bords[i][0], y, bords[i][1]},
                    }, uv,
                    bords[i][0] + bords[j][0] - 2 * x, 0, bords[i][1] + bords[j][1] - 2 * z,
                    lumiere, couleur);
        }
    }

    // appele une fois par tick de jeu depuis le rendu

    private static void vapeur(Level monde, BlockPos pos, BassineBlockEntity bassine) {
    }
}
