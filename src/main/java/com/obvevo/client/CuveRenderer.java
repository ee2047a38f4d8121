package com.obvevo.client;

import com.obvevo.cuve.CuveBlock;
import com.obvevo.cuve.CuveBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LightTexture;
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
 * Le contenu de la cuve et ce qui l'entoure :
 *
 *   • Le feu sous la cuve quand elle est allumée : deux bûches croisées et des
 *     flammes qui vacillent.
 *   • La surface : du lait qui ondule et bout avec la chaleur, puis le caillé
 *     qui prend depuis l'endroit où la présure a été versée, les coupes de la
 *     lyre, et enfin le petit lait avec le ballot de caillé ou les cubes tranchés.
 *   • Le rocou : une teinte orange qui gagne le lait en spirale depuis le centre.
 *   • Le thermomètre dont l'aiguille suit la chaleur, la vapeur et les particules.
 */
public class CuveRenderer implements BlockEntityRenderer<CuveBlockEntity> {

    // niveau du fond du chaudron et rayon intérieur
    private static final float FOND_Y = 7.3f;
    private static final float R_DEDANS = 6.6f;
    private static final float SEAU = 1.55f;       // hauteur de lait d'un seau, en pixels

    // résolution de la surface du lait (anneaux × secteurs)
    private static final int ANNEAUX = 9, SECTEURS = 32;

    private static final ResourceLocation LAIT = ici("lait");
    private static final ResourceLocation CAILLE = ici("caille");
    private static final ResourceLocation PETIT_LAIT = ici("petit_lait");

    private static final ResourceLocation TOILE = ici("toile");
    /** Écart entre deux coupes de la lyre, en pixels. */
    private static final float PAS_LYRE = 1.4f;

    private static final ResourceLocation CADRAN = ici("thermometre");
    private static final ResourceLocation FLAMMES = ResourceLocation.withDefaultNamespace("block/campfire_fire");
    private static final ResourceLocation BUCHE = ResourceLocation.withDefaultNamespace("block/campfire_log_lit");
    private static final ResourceLocation METAL = ResourceLocation.withDefaultNamespace("block/iron_block");

    /** Jaunissement des cubes de caillé à la cuisson (réglé dans render(), utilisé dans les cubes). */
    private static float cuisson = 0;
    /** Avancée du rocou mélangé au lait, 0..1. */
    private static float melange = 0;
    private static float heureRocou = 0;

    private static ResourceLocation ici(String nom) {
        return ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/" + nom);
    }

    public CuveRenderer(BlockEntityRendererProvider.Context contexte) {
    }

    @Override
    public void render(CuveBlockEntity cuve, float partiel, PoseStack pose, MultiBufferSource tampons,
                       int lumiere, int recouvrement) {
        Level monde = cuve.getLevel();
        if (monde == null) {
            return;
        }
        float heure = monde.getGameTime() + partiel;
        melange = cuve.melange(heure);
        // The static cuisson, melange and heureRocou are shared by every cuve and reset at the
        // start of each render() call; helpers such as cube(), coupes(), plan() and rocouIci()
        // read them, so they must be set before any drawing in this call.
        cuisson = cuve.cuisson() / 2f;
        heureRocou = heure;
        Direction facade = cuve.getBlockState().getValue(CuveBlock.FACING);

        pose.pushPose();
        pose.translate(0.5f, 0f, 0.5f);
        pose.mulPose(Axis.YP.rotationDegrees(Dessin.versLaFacade(facade)));
        VertexConsumer s = tampons.getBuffer(RenderType.cutout());

        // le feu d'abord : le lait passe par-dessus
        if (cuve.allume()) {
            feu(s, pose.last(), heure, cuve.combustible());
        }

        float niveau = niveau(cuve, heure);
        // Below 0.01 bucket the surface and the steam are skipped; the particles are still
        // handled.
        if (niveau > 0.01f) {
            // Surface height in pixels: 7.65 plus 1.55 per bucket, so 2 buckets give 7.65 + 3.1 =
            // 10.75. The same expression is repeated for the steam and the particles and must stay
            // in step.
            surface(s, pose.last(), lumiere, cuve, heure, 7.65f + niveau * SEAU);
        }

        // le thermomètre
        thermometre(s, pose.last(), lumiere, cuve.chaleur());
        pose.popPose();

        // la vapeur d'après, hors du pivot : elle doit monter droit, pas être tournée avec la cuve
        if (niveau > 0.01f) {
            pose.pushPose();
            pose.translate(0.5f, 0f, 0.5f);
            Vapeur.dessiner(pose, tampons, lumiere, heure,
                    7.65f + niveau * SEAU, R_DEDANS - 1,
                    Mth.clamp((cuve.chaleur() - 40f) / 45f, 0f, 1f),
                    cuve.getBlockPos().asLong());
            pose.popPose();
        }

        // Particles are spawned at most once per game tick per block entity, whatever the frame
        // rate; the tick is stored on the block entity so several frames in the same tick add no
        // extra particles.
        if (monde.getGameTime() != cuve.dernierTickDessine) {
            cuve.dernierTickDessine = monde.getGameTime();
            particules(monde, cuve.getBlockPos(), facade, cuve, 7.65f + niveau * SEAU);
        }
    }

    /** Hauteur du lait : glisse de l'ancienne vers la nouvelle en 20 ticks après le versement. */
    private static float niveau(CuveBlockEntity cuve, float heure) {
        // t runs from 0 to 1 over the 20 ticks after versement() and stays clamped outside that
        // span, so an old pour gives the new level exactly.
        float t = Mth.clamp((heure - cuve.versement()) / 20f, 0f, 1f);
        // Smoothstep: t = 0.5 stays 0.5, t = 0.25 becomes 0.156, and the slope is zero at both
        // ends.
        t = t * t * (3f - 2f * t); // adouci au début et à la fin
        return Mth.lerp(t, cuve.seauxAvant(), cuve.seaux());
    }

    /**
     * Le feu sous la cuve : deux bûches croisées et des flammes qui vacillent,
     * plus hautes quand il reste du combustible.
     */
    private static void feu(VertexConsumer s, PoseStack.Pose p, float heure, int combustible) {
        int plein = LightTexture.FULL_BRIGHT;
        TextureAtlasSprite buche = Dessin.sprite(BUCHE);
        for (int k = 0; k < 2; k++) {               // les deux bûches, croisées
            float a = k == 0 ? 0.6f : -0.6f;
            float c = Mth.cos(a), si = Mth.sin(a);
            float l = 4.6f, e = 0.7f;
            float y0 = 0.3f + k * 0.9f, y1 = y0 + 1.2f;
            float[][] coins = {{-l, -e}, {l, -e}, {l, e}, {-l, e}};
            float[][] h = new float[4][];
            for (int i = 0; i < 4; i++) {
                h[i] = new float[]{
                        coins[i][0] * c - coins[i][1] * si,
                        coins[i][0] * si + coins[i][1] * c};
            }
            // le dessus, puis les quatre côtés
            Dessin.quad(s, p, buche, new float[][]{
                                    {h[3][0], y1, h[3][1]}, {h[2][0], y1, h[2][1]},
                                    {h[1][0], y1, h[1][1]}, {h[0][0], y1, h[0][1]}},
                            new float[][]{{0f, 0f}, {1f, 0f}, {1f, .25f}, {0f, .25f}},
                            0, 1, 0, plein, 0xFFFFFFFF);
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                Dessin.quad(s, p, buche, new float[][]{
                                        {h[i][0], y1, h[i][1]}, {h[j][0], y1, h[j][1]},
                                        {h[j][0], y0, h[j][1]}, {h[i][0], y0, h[i][1]}},
                                new float[][]{{0f, .3f}, {1f, .3f}, {1f, .5f}, {0f, .5f}},
                                h[i][0] + h[j][0], 0, h[i][1] + h[j][1], plein, 0xFFFFFFFF);
            }
        }

        TextureAtlasSprite flammes = Dessin.sprite(FLAMMES);
        // les flammes grandissent avec le combustible restant
        float garni = Mth.clamp(combustible / 2400f, 0.45f, 1f);
        // cinq langues : x, z, taille
        float[][] places = {{0, 0, 1.0f}, {-2.3f, .8f, .75f}, {2.2f, -.6f, .8f}, {-1.0f, -1.8f, .65f}, {1.2f, 1.9f, .7f}};
        for (int f = 0; f < places.length; f++) {
            float cx = places[f][0], cz = places[f][1];
            // Flame height in pixels: (2.4 + 1.6 × garni) × size, times a flicker of about 0.79 to
            // 1.06. Each tongue has its own frequency and phase through f, so they do not move
            // together.
            float h = (2.4f + 1.6f * garni) * places[f][2] * (0.85f + 0.15f * Mth.sin(heure * (0.8f + f * 0.13f) + f * 2.1f) + 0.06f * Mth.sin(heure * 2.3f + f));
            float w = 1.3f * places[f][2] + 0.4f;
            // deux panneaux croisés comme un vrai feu de camp
            for (int k = 0; k < 2; k++) {
                // The two panels of a tongue are 90° apart, and each tongue is turned 0.5 rad more
                // than the one before so the crosses do not line up.
                float a = (float) (Math.PI / 4 + k * (Math.PI / 2) + f * 0.5f);
                float dx = Mth.cos(a) * w, dz = Mth.sin(a) * w;
                float[][] q = {{cx - dx, h, cz - dz}, {cx + dx, h, cz + dz}, {cx + dx, 0.6f, cz + dz}, {cx - dx, 0.6f, cz - dz}};
                float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
                Dessin.quad(s, p, flammes, q, uv, -dz, 0, dx, plein, 0xFFFFFFFF);
                // The same panel is drawn again with the vertices and UVs mirrored and the normal
                // reversed, so it can be seen from both sides.
                Dessin.quad(s, p, flammes, new float[][]{q[1], q[0], q[3], q[2]}, new float[][]{uv[1], uv[0], uv[3], uv[2]}, dz, 0, -dx, plein, 0xFFFFFFFF);
            }
        }
    }

    /**
     * Rayon intérieur de la cuve à une hauteur donnée, en pixels depuis l'axe,
     * suivant le profil du fond, un poil en retrait des parois.
     */
    private static float rayon(float y) {
        // {rayon, hauteur} le long du fond
        float[][] pts = {{2.5f, FOND_Y}, {5.0f, 7.45f}, {6.2f, 8.0f}, {6.6f, 9.0f}};
        // At or above the last profile point (9 px) the radius is R_DEDANS minus the 0.05 inset,
        // 6.55.
        if (y >= pts[3][1]) {
            return R_DEDANS - 0.05f; // au-dessus du profil, rayon constant
        }
        for (int i = 1; i < pts.length; i++) {
            // Linear interpolation between profile points, for example y = 7.725 lies halfway
            // between 7.45 and 8.0, giving lerp(0.5, 5.0, 6.2) − 0.05 = 5.55.
            if (y <= pts[i][1]) {
                float f = (y - pts[i - 1][1]) / (pts[i][1] - pts[i - 1][1]);
                return Mth.lerp(f, pts[i - 1][0], pts[i][0]) - 0.05f; // même retrait de 0,05
            }
        }
        // Only reached for y below FOND_Y, where the radius falls back to R_DEDANS with no inset.
        return R_DEDANS;
    }

    private static void surface(VertexConsumer s, PoseStack.Pose p, int lumiere, CuveBlockEntity cuve, float heure, float y) {
        CuveBlockEntity.Etat etat = cuve.etat();
        float passage = cuve.passage(heure);

        // && binds tighter than ||: this branch is for any PETIT_LAIT, or for TRANCHE only once
        // passage has reached 1.
        if (etat == CuveBlockEntity.Etat.PETIT_LAIT || etat == CuveBlockEntity.Etat.TRANCHE && passage >= 1f) {
            // petit lait, ou caillé tranché une fois le passage de la lyre fini
            float separe = Mth.clamp((heure - cuve.changement() - 12f) / 20f, 0f, 1f);
            // While stirring is not done, or once any portion has been taken, separe is forced to
            // 1.
            if (cuve.brassage(heure) < 1f || cuve.portions() < cuve.portionsMax()) {
                separe = 1f;
            }
            float r = rayon(y);
            plan(s, p, lumiere, Dessin.sprite(PETIT_LAIT), r, y - 0.25f, heure);
            // le ballot de caillé, tant qu'il n'est pas levé
            float levee = cuve.levee(heure);
            if (etat == CuveBlockEntity.Etat.PETIT_LAIT && levee < 1f) {
                ballot(s, p, lumiere, y - 0.25f, levee);
            }
            if (etat == CuveBlockEntity.Etat.TRANCHE) {
                cubes(s, p, lumiere, cuve, heure, y - 0.25f, r, separe);
            }
            return;
        }

        TextureAtlasSprite lait = Dessin.sprite(LAIT);
        TextureAtlasSprite caille = Dessin.sprite(CAILLE);
        float r = rayon(y);
        // la surface vacille avec la chaleur, et la prise gagne depuis le lieu de la présure
        float bouillon = Mth.clamp((cuve.chaleur() - 50f) / 35f, 0f, 1f);
        float prise = cuve.prise(heure);
        // The setting front moves out from the rennet point up to 10.5 px when prise is 1; a
        // vertex counts as fully set 1.2 px behind the front.
        float front = prise * 10.5f;
        boolean liquide = etat == CuveBlockEntity.Etat.LAIT;

        // Grid of ANNEAUX + 1 rings by SECTEURS sectors. Ring 0 has radius 0, so its 32 vertices
        // all sit at the centre and the inner quads collapse to triangles.
        float[][][] g = new float[ANNEAUX + 1][SECTEURS][]; // x, y, z, prise(0..1)
        for (int i = 0; i <= ANNEAUX; i++) {
            float ri = r * i / ANNEAUX;
            for (int j = 0; j < SECTEURS; j++) {
                float a = (float) (2 * Math.PI * j / SECTEURS);
                float x = Mth.cos(a) * ri, z = Mth.sin(a) * ri;
                // distance au lieu où la présure a été versée
                float d = (float) Math.sqrt(sq(x - cuve.priseX()) + sq(z - cuve.priseZ()));
                // Vertex set fraction: 0 at the front, 1 once 1.2 px behind it; always 0 while the
                // state is LAIT.
                float pris = liquide ? 0f : Mth.clamp((front - d) / 1.2f, 0f, 1f);
                float onde = (0.03f + 0.10f * bouillon)
                        * (Mth.sin(heure * 0.35f + x * 1.3f) + Mth.sin(heure * 0.27f - z * 1.1f))
                        * (1f - pris) * (i == ANNEAUX ? 0 : 1); // le bord reste collé à la paroi
                float frisson = (liquide || pris <= 0f || pris >= 1f) ? 0f
                        : 0.12f * Mth.sin(pris * (float) Math.PI);
                g[i][j] = new float[]{x, y + onde + frisson, z, pris};
            }
        }
        for (int i = 0; i < ANNEAUX; i++) {
            for (int j = 0; j < SECTEURS; j++) {
                int k = (j + 1) % SECTEURS;
                float[] a = g[i][j], b = g[i][k], c = g[i + 1][k], d = g[i + 1][j];
                float pris = (a[3] + b[3] + c[3] + d[3]) / 4f;
                TextureAtlasSprite image = pris >= 0.5f ? caille : lait;
                // blanc pendant la prise, teinté une fois liquide ou pris
                int couleur = pris > 0.05f && pris < 0.95f ? 0xFFFFFFFF
                        : (pris >= 0.95f ? 0xFFF6F0DC : 0xFFFAF8F2);
                // le rocou gagne le lait depuis le centre, en spirale
                couleur = orange(couleur, rocouIci((a[0] + c[0]) / 2f, (a[2] + c[2]) / 2f));
                // l'UV suit la position
                float[][] uv = {uv(a, r), uv(b, r), uv(c, r), uv(d, r)};
                Dessin.quad(s, p, image, new float[][]{a, b, c, d}, uv, 0, 1, 0, lumiere, couleur);
            }
        }
        // des bulles quand le lait chauffe
        if (liquide && bouillon > 0f) {
            bulles(s, p, lumiere, lait, heure, y, r, bouillon);
        }

        // les coupes de la lyre dans le caillé
        if (etat == CuveBlockEntity.Etat.CAILLE || etat == CuveBlockEntity.Etat.TRANCHE) {
            // A sliced cuve always shows both cuts; otherwise as many as coupes() reports. The
            // second cut (c == 1) runs along x, the first along z.
            int faites = etat == CuveBlockEntity.Etat.TRANCHE ? 2 : cuve.coupes();
            for (int c = 0; c < faites; c++) {
                // la dernière coupe avance avec le passage de la lyre
                float a = c == faites - 1 ? passage : 1f;
                // Lifted 0.03 px above the surface so the cut lines do not z-fight with it.
                coupes(s, p, lumiere, r, y + 0.03f, c == 1, a);
            }
        }
    }

    /**
     * Les traits de la lyre sur le caillé, le long de x ou de z. `avance` =
     * fraction de la corde déjà coupée, toujours depuis le même bord.
     */
    private static void coupes(VertexConsumer s, PoseStack.Pose p, int lumiere, float r, float y,
                               boolean selonX, float avance) {
        TextureAtlasSprite image = Dessin.sprite(PETIT_LAIT);
        float e = 0.08f;
        float[][] uv = {{0.4f, 0.4f}, {0.6f, 0.4f}, {0.6f, 0.6f}, {0.4f, 0.6f}};
        for (int k = -4; k <= 4; k++) {
            float u = k * PAS_LYRE;
            // Half chord of the circle at offset u, pulled 0.1 px inside the rim; chords of 0.2 px
            // or less near the edge are skipped.
            float demi = (float) Math.sqrt(Math.max(0, r * r - u * u)) - 0.1f;
            if (demi <= 0.2f) {
                continue;
            }
            float de = -demi;
            // The cut grows from −demi toward +demi: avance 0.5 reaches the centre.
            float a = -demi + 2f * demi * avance;
            float[][] q = selonX
                    ? new float[][]{{de, y, u - e}, {a, y, u - e}, {a, y, u + e}, {de, y, u + e}}
                    : new float[][]{{u - e, y, de}, {u - e, y, a}, {u + e, y, a}, {u + e, y, de}};
            // on remet la face vers le haut si elle regarde en bas
            float[] n = normale(q);
            // The quad's winding flips between selonX and the other case; reversing it keeps the
            // normal pointing up.
            if (n[1] < 0) {
                q = new float[][]{q[3], q[2], q[1], q[0]};
            }
            Dessin.quad(s, p, image, q, uv, 0, 1, 0, lumiere, orange(0xFFB0AC70, melange * 0.6f));
        }
    }

    /** Un disque plat à la surface, dont le centre ondule légèrement. */
    private static void plan(VertexConsumer s, PoseStack.Pose p, int lumiere, TextureAtlasSprite image, float r, float y, float heure) {
        for (int j = 0; j < SECTEURS; j++) {
            float a0 = (float) (2 * Math.PI * j / SECTEURS), a1 = (float) (2 * Math.PI * (j + 1) / SECTEURS);
            // le centre ondule très légèrement, les bords tiennent à la cuve
            float[] c = {0, y + 0.04f * Mth.sin(heure * 0.2f), 0};
            float[] p0 = {Mth.cos(a0) * r, y, Mth.sin(a0) * r};
            float[] p1 = {Mth.cos(a1) * r, y, Mth.sin(a1) * r};
            float[] u0 = {0.5f + Mth.cos(a0) * .45f, 0.5f + Mth.sin(a0) * .45f};
            float[] u1 = {0.5f + Mth.cos(a1) * .45f, 0.5f + Mth.sin(a1) * .45f};
            // The fourth vertex repeats p0, so each quad is a triangle fan around the slightly
            // bobbing centre.
            Dessin.quad(s, p, image, new float[][]{c, p1, p0, p0}, new float[][]{{.5f, .5f}, u1, u0, u0},
                    0, 1, 0, lumiere, orange(0xFFFFFFFF, melange * 0.45f));
        }
    }

    /**
     * Les cubes de caillé tranché : ils tournent au brassage, flottent une fois
     * séparés, rapetissent à la cuisson et disparaissent à mesure qu'on retire
     * des portions.
     */
    private static void cubes(VertexConsumer s, PoseStack.Pose p, int lumiere,
                              CuveBlockEntity cuve, float heure, float y, float r, float separe) {
        TextureAtlasSprite image = Dessin.sprite(CAILLE);
        float elan = 1f - cuve.brassage(heure);
        // un tour et demi au brassage, qui ralentit vers la fin
        float tour = (float) Math.PI * 3f * (1f - elan * elan * elan);
        // les places sur une grille, dans le cercle de la cuve
        List<float[]> places = new ArrayList<>();
        // A 10 × 10 grid with a 1.4 px pitch, offset by half a cell so it is centred on the axis,
        // kept only inside radius r − 0.9.
        for (int i = -5; i <= 4; i++) {
            for (int j = -5; j <= 4; j++) {
                float x = (i + 0.5f) * PAS_LYRE, z = (j + 0.5f) * PAS_LYRE;
                if (x * x + z * z < (r - 0.9f) * (r - 0.9f)) {
                    places.add(new float[]{x, z});
                }
            }
        }
        // autant de cubes que de portions restantes
        int n = places.size();
        // The number of cubes shown is proportional to the portions left; portionsMax 0 shows
        // none, avoiding a division by zero.
        int garder = cuve.portionsMax() == 0 ? 0 : Math.round(n * (float) cuve.portions() / cuve.portionsMax());
        // plus petits une fois séparés et cuits
        float cote = PAS_LYRE * (1f - 0.20f * separe) * (1f - 0.25f * cuve.cuisson());
        // Same value as set in render(); cube() reads the static cuisson when tinting, so it has
        // to hold this cuve's value before the loop below.
        cuisson = cuve.cuisson() / 2f;
        for (int k = 0; k < n; k++) {
            // k × 37 mod n chooses which places stay. When 37 shares no factor with n, every
            // residue is hit once, so exactly garder cubes remain and they are spread across the
            // vat instead of vanishing in grid order.
            if ((k * 37) % n >= garder) {
                continue;
            }
            float[] p0 = places.get(k);
            // plus on est au bord de la marmite, plus le caillé traîne en arrière
            float ang = tour * (1f - 0.3f * Mth.sqrt(p0[0] * p0[0] + p0[1] * p0[1]) / r);
            float cx = p0[0] * Mth.cos(ang) - p0[1] * Mth.sin(ang);
            float cz = p0[0] * Mth.sin(ang) + p0[1] * Mth.cos(ang);
            float flotte = 0.08f * Mth.sin(heure * 0.15f + k * 1.7f) * separe;
            float roule = elan * Mth.sin(heure * 0.4f + k);
            cube(s, p, lumiere, image, cx, y - 0.45f + flotte, cz, cote,
                    ang + roule * 0.6f, roule * 0.35f);
        }
    }

    /** Un cube de caillé de côté c, tourné en lacet et en roulis. */
    private static void cube(VertexConsumer s, PoseStack.Pose p, int lumiere, TextureAtlasSprite image,
                             float x, float y, float z, float c, float lacet, float roulis) {
        float h = c / 2;
        float[][] coins = new float[8][];
        for (int i = 0; i < 8; i++) {
            // Bits 0, 1 and 2 of the index give the x, y and z sign of each corner.
            float lx = (i & 1) == 0 ? -h : h, ly = (i & 2) == 0 ? -h : h, lz = (i & 4) == 0 ? -h : h;
            // roulis (autour de l'axe horizontal) puis lacet (autour de la verticale)
            float ry = ly * Mth.cos(roulis) - lz * Mth.sin(roulis);
            float rz = ly * Mth.sin(roulis) + lz * Mth.cos(roulis);
            coins[i] = new float[]{
                    x + lx * Mth.cos(lacet) - rz * Mth.sin(lacet),
                    y + h + ry,
                    z + lx * Mth.sin(lacet) + rz * Mth.cos(lacet)};
        }
        int[][] faces = {{2, 3, 7, 6}, {0, 4, 5, 1}, {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        int[] couleurs = {0xFFFFFFFF, 0xFFC8C0A8, 0xFFE6DECA, 0xFFE6DECA, 0xFFDAD2BC, 0xFFDAD2BC};
        float[][] uv = {{.1f, .1f}, {.4f, .1f}, {.4f, .4f}, {.1f, .4f}};
        for (int f = 0; f < 6; f++) {
            float[][] q = new float[4][];
            float mx = 0, my = 0, mz = 0;
            for (int i = 0; i < 4; i++) {
                q[i] = coins[faces[f][i]];
                mx += q[i][0] / 4;
                my += q[i][1] / 4;
                mz += q[i][2] / 4;
            }
            // le cube tourne sur lui-même : on retourne la face qui regarde vers l'intérieur
            float[] nrm = normale(q);
            // When a face's normal points toward the cube centre, the winding is reversed and the
            // normal flipped so the face points outward.
            if (nrm[0] * (mx - x) + nrm[1] * (my - y - h) + nrm[2] * (mz - z) < 0) {
                q = new float[][]{q[3], q[2], q[1], q[0]};
                nrm = new float[]{-nrm[0], -nrm[1], -nrm[2]};
            }
            // teinté de rocou, puis jauni à la cuisson
            Dessin.quad(s, p, image, q, uv, nrm[0], nrm[1], nrm[2], lumiere,
                    jaunir(orange(couleurs[f], melange), cuisson));
        }
    }

    private static float[] normale(float[][] q) {
        float ux = q[1][0] - q[0][0], uy = q[1][1] - q[0][1], uz = q[1][2] - q[0][2];
        float vx = q[2][0] - q[0][0], vy = q[2][1] - q[0][1], vz = q[2][2] - q[0][2];
        return new float[]{uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx};
    }

    private static float[] uv(float[] p, float r) {
        return new float[]{0.5f + p[0] / (2.2f * r), 0.5f + p[2] / (2.2f * r)};
    }

    /**
     * Des bulles qui gonflent et crèvent à la surface du lait chaud, plus
     * nombreuses quand ça bout.
     */
    private static void bulles(VertexConsumer s, PoseStack.Pose p, int lumiere, TextureAtlasSprite lait,
                               float heure, float y, float r, float bouillon) {
        int n = 4 + (int) (bouillon * 12);
        for (int b = 0; b < n; b++) {
            // chaque bulle renaît à une place pseudo-aléatoire à chaque cycle
            float periode = 14f + b * 7 % 9;
            float t = (heure + b * 5.3f) / periode;
            int cycle = (int) Math.floor(t);
            float vie = t - cycle;
            // A fixed seed per (cycle, bubble) gives the same spot on every frame within a cycle
            // and a new spot at each rebirth. The int product may overflow and go negative; the
            // angle can then go negative as well, which is still valid, and floorMod keeps the
            // distance term in 0..99.
            int graine = cycle * 7919 + b * 104729;
            float a = (graine % 628) / 100f;
            // The square root spreads the bubbles evenly over the disc area instead of crowding
            // them at the centre.
            float d = (r - 0.8f) * (float) Math.sqrt(Math.floorMod(graine / 7, 100) / 100f);
            float cx = Mth.cos(a) * d, cz = Mth.sin(a) * d;

            float rb = 0.15f + vie * 0.4f;                 // grossit au fil de sa vie
            int segments = 8;
            for (int k = 0; k < segments; k++) {
                float a0 = (float) (2 * Math.PI * k / segments), a1 = (float) (2 * Math.PI * (k + 1) / segments);
                float lever = 0.08f + vie * 0.12f;
                float[] c = {cx, y + lever, cz};
                float[] p0 = {cx + Mth.cos(a0) * rb, y + 0.03f, cz + Mth.sin(a0) * rb};
                float[] p1 = {cx + Mth.cos(a1) * rb, y + 0.03f, cz + Mth.sin(a1) * rb};
                // un peu plus sombre juste avant de crever
                Dessin.quad(s, p, lait, new float[][]{c, p1, p0, p0}, new float[][]{{.5f, .5f}, {.55f, .55f}, {.45f, .55f}, {.45f, .55f}}, 0, 1, 0, lumiere, vie > 0.85f ? 0xFFE6DCC8 : 0xFFF2EADA);
            }
        }
    }

    /**
     * Le thermomètre : une tige de métal, un cadran incliné en haut, et
     * l'aiguille qui suit la chaleur de 0 à 100.
     */
    private static void thermometre(VertexConsumer s, PoseStack.Pose posePile,
                                    int lumiere, float chaleur) {
        TextureAtlasSprite cadran = Dessin.sprite(CADRAN);
        TextureAtlasSprite metal = Dessin.sprite(METAL);

        // la tige
        PoseStack pile = new PoseStack();
        // A fresh stack is seeded with the caller's pose so the translate and tilt below leave the
        // caller's stack untouched.
        pile.last().pose().set(posePile.pose());
        pile.last().normal().set(posePile.normal());
        float tx = 4.6f, tz = -4.6f;
        Dessin.quad(s, pile.last(), metal, new float[][]{
                {tx - 0.15f, 16.6f, tz}, {tx + 0.15f, 16.6f, tz},
                {tx + 0.15f, 9.5f, tz + 0.6f}, {tx - 0.15f, 9.5f, tz + 0.6f}},
                new float[][]{{0, 0}, {.1f, 0}, {.1f, 1}, {0, 1}}, 0, 0, -1, lumiere, 0xFFFFFFFF);

        // translate works in blocks while the quads are in pixels, hence the division by 16; 1.1
        // blocks is 17.6 px, above the 16.6 px top of the stem.
        pile.translate(tx / 16f, 1.1f, (tz - 0.1f) / 16f);
        pile.mulPose(Axis.XP.rotationDegrees(20));
        PoseStack.Pose p = pile.last();

        // le cadran : la face, puis le dos et le bord en métal
        float r = 1.7f;
        int n = 16;
        for (int k = 0; k < n; k++) {
            float a0 = (float) (2 * Math.PI * k / n), a1 = (float) (2 * Math.PI * (k + 1) / n);
            float[] c = {0, 0, 0}, p0 = {Mth.cos(a0) * r, Mth.sin(a0) * r, 0}, p1 = {Mth.cos(a1) * r, Mth.sin(a1) * r, 0};
            // The dial UVs are mirrored (0.5 minus) so the texture reads the right way seen from
            // −z.
            float[] uc = {.5f, .5f}, u0 = {.5f - Mth.cos(a0) * .5f, .5f - Mth.sin(a0) * .5f}, u1 = {.5f - Mth.cos(a1) * .5f, .5f - Mth.sin(a1) * .5f};
            Dessin.quad(s, p, cadran, new float[][]{c, p1, p0, p0}, new float[][]{uc, u1, u0, u0}, 0, 0, -1, lumiere, 0xFFFFFFFF);
            float[] q0 = {p0[0], p0[1], 0.35f}, q1 = {p1[0], p1[1], 0.35f};
            Dessin.quad(s, p, metal, new float[][]{{0, 0, .35f}, q0, q1, q1}, new float[][]{uc, u0, u1, u1}, 0, 0, 1, lumiere, 0xFFD8B060);
            Dessin.quad(s, p, metal, new float[][]{p0, q0, q1, p1}, new float[][]{{0, 0}, {.1f, 0}, {.1f, .1f}, {0, .1f}}, Mth.cos((a0 + a1) / 2), Mth.sin((a0 + a1) / 2), 0, lumiere, 0xFFD8B060);
        }
        // l'aiguille, du centre vers le bord
        float angle = (225f - Mth.clamp(chaleur, 0f, 100f) * 2.7f) * Mth.DEG_TO_RAD; // 0 → 225°, 100 → -45°, 270° d'arc
        float ax = -Mth.cos(angle), ay = Mth.sin(angle); // direction de l'aiguille dans le plan du cadran
        float nx = ay * .09f, ny = -ax * .09f;
        float l = 1.35f, z = -0.04f;
        Dessin.quad(s, p, metal, new float[][]{{-nx - ax * 0.3f, -ny - ay * 0.3f, z}, {ax * l, ay * l, z}, {ax * l, ay * l, z}, {nx - ax * 0.3f, ny - ay * 0.3f, z}}, new float[][]{{0, 0}, {.1f, 0}, {.1f, .1f}, {0, .1f}}, 0, 0, -1, lumiere, 0xFFB01818);
    }

    /** Jaunit une couleur vers la teinte du caillé cuit, selon f (au plus 60 %). */
    private static int jaunir(int c, float f) {
        if (f <= 0) {
            return c;
        }
        // A blend of at most 60 % toward the cooked colour; the alpha is kept.
        int r = (int) Mth.lerp(f * 0.6f, c >> 16 & 0xFF, 0xF6);
        int g = (int) Mth.lerp(f * 0.6f, c >> 8 & 0xFF, 0xE2);
        int b = (int) Mth.lerp(f * 0.6f, c & 0xFF, 0x96);
        return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * Le caillé ramassé dans la toile, qui sort du petit lait à mesure que t
     * va de 0 à 1 et se resserre en montant.
     */
    private static void ballot(VertexConsumer s, PoseStack.Pose p, int lumiere, float surface, float t) {
        TextureAtlasSprite toile = Dessin.sprite(TOILE);
        // Smoothstep on the lift, as for the milk level.
        float monte = t * t * (3f - 2f * t);
        float bas = surface - 2.5f + 7f * monte;     // part sous la surface, puis se lève au-dessus
        float r = 5.2f * (1f - 0.25f * monte);      // un peu moins large en se dressant

        float[][] profil = {                        // {r, y} le long de l'axe, du bas du caillé à la tête
                {0, bas}, {r * .7f, bas + .4f}, {r, bas + 2.0f}, {r * .9f, bas + 3.6f},
                {r * .45f, bas + 5.0f}, {.6f, bas + 5.8f}, {.9f, bas + 6.8f}};
        int n = 18;                                 // secteurs
        for (int i = 0; i < n; i++) {
            float a0 = (float) (2 * Math.PI * i / n), a1 = (float) (2 * Math.PI * (i + 1) / n);
            float am = (a0 + a1) / 2;
            for (int j = 0; j < profil.length - 1; j++) {
                float[] p0 = profil[j], q0 = profil[j + 1];
                // des plis dans la toile, sur le ventre du ballot
                float pli = 1f + 0.08f * Mth.sin(a0 * 6f) * ((j > 0 && j < 4) ? 1 : 0);
                float pli1 = 1f + 0.08f * Mth.sin(a1 * 6f) * ((j > 0 && j < 4) ? 1 : 0);
                float[][] q = {
                        {Mth.cos(a0) * q0[0] * pli, q0[1], Mth.sin(a0) * q0[0] * pli},
                        {Mth.cos(a1) * q0[0] * pli1, q0[1], Mth.sin(a1) * q0[0] * pli1},
                        {Mth.cos(a1) * p0[0] * pli1, p0[1], Mth.sin(a1) * p0[0] * pli1},
                        {Mth.cos(a0) * p0[0] * pli, p0[1], Mth.sin(a0) * p0[0] * pli}};
                // normale sur le profil, orientée vers l'extérieur
                float dr = q0[0] - p0[0], dy = q0[1] - p0[1];
                // Profile normal (dy, −dr) turned to the sector's middle angle; not unit length,
                // and null when a segment has no length.
                float[] n0 = {Mth.cos(am) * dy, -dr, Mth.sin(am) * dy};
                // v suit le profil, du bas vers la tête
                float v0 = (float) j / (profil.length - 1), v1 = (float) (j + 1) / (profil.length - 1);
                // le bas du ballot un peu plus sombre
                Dessin.quad(s, p, toile, q, new float[][]{{(float) i / n, v1}, {(float) (i + 1) / n, v1},
                        {(float) (i + 1) / n, v0}, {(float) i / n, v0}}, n0[0], n0[1], n0[2], lumiere, j < 3 ? 0xFFE4DEC8 : 0xFFF4F0E4);
            }
        }
    }

    /**
     * Les particules : le petit lait qui s'égoutte du ballot qu'on lève, et la
     * fumée et les flammes du feu.
     */
    private static void particules(Level monde, BlockPos pos, Direction facade, CuveBlockEntity cuve, float y) {
        // le petit lait s'égoutte du ballot pendant qu'on le lève
        float levee = cuve.levee(monde.getGameTime());
        if (cuve.etat() == CuveBlockEntity.Etat.PETIT_LAIT && levee > 0.2f && levee < 1f) {
            for (int k = 0; k < 4; k++) {
                double a = monde.getRandom().nextDouble() * Math.PI * 2;
                double d = 0.25 * monde.getRandom().nextDouble();
                monde.addParticle(ParticleTypes.FALLING_WATER,
                        pos.getX() + 0.5 + Math.cos(a) * d,
                        pos.getY() + (y + 3f + 7f * levee) / 16.0,
                        pos.getZ() + 0.5 + Math.sin(a) * d,
                        0, 0, 0);
            }
        }
        RandomSource hasard = monde.getRandom();
        if (cuve.allume()) {
            // fumée et flammes devant le feu, côté façade
            double gx = pos.getX() + .5 + facade.getStepX() * 0.47;
            double gz = pos.getZ() + .5 + facade.getStepZ() * 0.47;
            if (hasard.nextInt(9) == 0) {
                monde.addParticle(ParticleTypes.SMOKE, gx + (hasard.nextDouble() - 0.5) * 0.3, pos.getY() + 0.28, gz,
                        facade.getStepX() * 0.01, 0.03, facade.getStepZ() * 0.01);
            }
            if (hasard.nextInt(12) == 0) {
                monde.addParticle(ParticleTypes.FLAME, gx + (hasard.nextDouble() - 0.5) * 0.25, pos.getY() + 0.10, gz,
                        facade.getStepX() * 0.005, 0.01, facade.getStepZ() * 0.005);
            }
        }
    }

    /* ===== Le rocou ===== */

    /** Part colorée à une position, selon l'avancée du mélange. */
    private static float rocouIci(float x, float z) {
        // The exact ends are handled directly: no rocou at 0, full colour at 1.
        if (melange <= 0f) return 0f;
        if (melange >= 1f) return 1f;
        float a = (float) Math.atan2(z, x);
        float d = Mth.sqrt(x * x + z * z); // le centre prend le premier, les bords suivent
        float spirale = 0.5f + 0.5f * Mth.sin(2f * a - d * 0.9f + heureRocou * 0.25f);
        // The tint reaches out to melange × 9 px from the centre, so full reach (about 6.6 px)
        // comes at melange ≈ 0.73.
        float atteint = Mth.clamp(melange * 9f - d, 0f, 1f);
        // Early on the spiral dominates; as melange grows the flat melange × 1.4 term takes over
        // and the stripes fade.
        return Mth.clamp(atteint * (spirale * (1f - melange) + melange * 1.4f), 0f, 1f);
    }

    /** Teinte une couleur vers l'orange du rocou, selon f. */
    private static int orange(int c, float f) {
        if (f <= 0f) return c;
        int r = c >> 16 & 0xFF, g = c >> 8 & 0xFF, b = c & 0xFF;
        r = (int) Mth.lerp(f, r, 0xF6);
        g = (int) Mth.lerp(f, g, 0x9C);
        b = (int) Mth.lerp(f, b, 0x34);
        return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    private static float sq(float v) {
        return v * v;
    }
}
