/*
 * Draws each cheese item as a solid made of small cubes. renderByItem picks a Forme for the item
 * and a list of bites from EtatTenu.courant(), then dessiner walks a grid of cubes of side cote
 * around the origin. A cube is kept when plein finds its center inside the shape and outside every
 * bite and emmental eye, and only faces whose neighbor is empty are emitted. Each face gets the
 * rind or paste sprite and color, a shade for its direction, and a 1/16 UV window derived from the
 * cube indices. Shapes are static constants, so no state is kept between calls.
 */
package com.obvevo.client;

import com.obvevo.Fromage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.morefood.repas.api.EtatTenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Rendu « à la volée » des portions de fromage.
 *
 * <p>Le maillage n'est pas dessiné face par face mais VOXÉLISÉ : la forme est
 * quantifiée en petits blocs et seules les faces exposées sont émises. Chaque
 * face tire une fenêtre de 1/16 de l'image, choisie par sa position. Les
 * bouchées déjà prises viennent de l'état tenu ({@link EtatTenu}).
 */
public class RenduFromages extends BlockEntityWithoutLevelRenderer {

    /**
     * Every texture id built here sits in the morefood_cheese namespace under block/, so the name
     * passed in is only the file part.
     */
    private static ResourceLocation ici(String nom) {
        return ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/" + nom);
    }

    private static final ResourceLocation PATE_CHEVRE = ici("pate_chevre");
    private static final ResourceLocation CROUTE_CHEVRE = ici("croute_chevre");
    private static final ResourceLocation PATE_CHEDDAR = ici("pate_cheddar");

    /** Sorte et géométrie d'une forme voxélisée, centrée sur l'origine. */
    private record Forme(int sorte, float rx, float ry, float rz, float cote,
                         int croute, int pate,
                         ResourceLocation imageCroute, ResourceLocation imagePate,
                         boolean yeux) {
        /**
         * The sorte field must be one of these three codes; any other value falls through to the
         * cylinder test in contient.
         */
        static final int BOULE = 0, TRANCHE = 1, CYLINDRE = 2;

        /**
         * Point test in the shape's own units, centered on the origin; rx, ry and rz are
         * half-extents, so a TRANCHE spans 2*rx across.
         */
        boolean contient(float x, float y, float z) {
            return switch (sorte) {
                // Ellipsoid test: the point is inside when the sum of its squared coordinates,
                // each divided by its radius, is at most 1.
                case BOULE -> sq(x / rx) + sq(y / ry) + sq(z / rz) <= 1F;
                // pavé aux coins arrondis (rayon 0.6) dans le plan XY
                case TRANCHE -> Math.abs(x) <= rx && Math.abs(y) <= ry && Math.abs(z) <= rz
                        && !(Math.abs(x) > rx - 0.6F && Math.abs(y) > ry - 0.6F
                        && sq(Math.abs(x) - rx + 0.6F) + sq(Math.abs(y) - ry + 0.6F) > 0.36F);
                // Used for CYLINDRE: an ellipse in the XZ plane extruded along Y between -ry and
                // +ry.
                default -> sq(x / rx) + sq(z / rz) <= 1F && Math.abs(y) <= ry;
            };
        }
    }

    // ARGB : croûte | pâte
    private static final Forme MOZZARELLA = new Forme(Forme.BOULE, 3.10F, 2.80F, 3.10F, 0.4F,
            0xFFFCFCF8, 0xFFF4F0E2, PATE_CHEVRE, PATE_CHEVRE, false);
    /**
     * Cheddar example: rx = ry = 4.2 with cubes of 0.4 gives 21 cubes across, and rz = 0.4 gives
     * exactly two cube layers, centered at z = -0.2 and z = 0.2.
     */
    private static final Forme CHEDDAR = new Forme(Forme.TRANCHE, 4.20F, 4.20F, 0.40F, 0.4F,
            0xFFF2E4BC, 0xFFF4E8C4, PATE_CHEDDAR, PATE_CHEDDAR, false);
    private static final Forme CHEDDAR_ROCOU = new Forme(Forme.TRANCHE, 4.20F, 4.20F, 0.40F, 0.4F,
            0xFFF09C3C, 0xFFF4A446, PATE_CHEDDAR, PATE_CHEDDAR, false);
    private static final Forme EMMENTAL = new Forme(Forme.TRANCHE, 4.60F, 4.60F, 0.50F, 0.4F,
            0xFFF4E2A0, 0xFFF6E8B0, PATE_CHEDDAR, PATE_CHEDDAR, true);
    private static final Forme RACLETTE = new Forme(Forme.TRANCHE, 4.40F, 4.00F, 0.40F, 0.4F,
            0xFFD89048, 0xFFF4E2A8, PATE_CHEDDAR, PATE_CHEDDAR, false);
    /**
     * The four crottins share one cylinder geometry and differ only in rind color and rind image.
     */
    private static final Forme CROTTIN_FRAIS = crottin(0xFFF6F2E4, PATE_CHEVRE);
    private static final Forme CROTTIN_CENDRE = crottin(0xFF38383B, PATE_CHEVRE);
    private static final Forme CROTTIN_AFFINE = crottin(0xFFFFFFFF, CROUTE_CHEVRE);
    private static final Forme CROTTIN_CENDRE_AFFINE = crottin(0xFFA8A8A2, CROUTE_CHEVRE);

    /**
     * Cylinder with radius 2.6 and half-height 1.5; the paste color and paste image are the same
     * for every crottin.
     */
    private static Forme crottin(int croute, ResourceLocation image) {
        return new Forme(Forme.CYLINDRE, 2.6F, 1.5F, 2.6F, 0.4F, croute, 0xFFFAF8EE, image, PATE_CHEVRE, false);
    }

    /**
     * Reads the renderer dispatcher and entity models from the running client, so this can only be
     * built once Minecraft.getInstance() exists.
     */
    public RenduFromages() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    /**
     * Compares the item by identity against each registered cheese; any item not listed, including
     * the fresh crottin, falls through to CROTTIN_FRAIS.
     */
    private static Forme forme(Item objet) {
        if (objet == Fromage.MOZZARELLA.get()) return MOZZARELLA;
        if (objet == Fromage.TRANCHE_CHEDDAR.get()) return CHEDDAR;
        if (objet == Fromage.TRANCHE_CHEDDAR_ROCOU.get()) return CHEDDAR_ROCOU;
        if (objet == Fromage.TRANCHE_EMMENTAL.get()) return EMMENTAL;
        if (objet == Fromage.TRANCHE_RACLETTE.get()) return RACLETTE;
        if (objet == Fromage.CROTTIN_CENDRE.get()) return CROTTIN_CENDRE;
        if (objet == Fromage.CROTTIN_AFFINE.get()) return CROTTIN_AFFINE;
        if (objet == Fromage.CROTTIN_CENDRE_AFFINE.get()) return CROTTIN_CENDRE_AFFINE;
        return CROTTIN_FRAIS;
    }

    /**
     * Dents de la bouchée selon l'état tenu : ellipsoïdes vidés au bord
     * supérieur de la forme. 3 dents max, taille suivant la portion.
     */
    private static float[][] bouchees(String etat, Forme f) {
        // Each bite center sits above the top edge, so only the upper part of its ellipsoid cuts
        // into the cheese.
        float haut = f.ry; // bord supérieur de la forme
        // Bite radius grows with the larger half-extent; for cheddar, 0.4 * 4.2 + 0.4 = 2.08.
        float r = 0.4F * Math.max(f.rx, f.ry) + 0.4F;
        // Each entry is {x, y, z, radius}. For cheddar, b1 = {0.63, 4.2 + 0.55 * 2.08 = 5.344,
        // -0.4, 2.08}; b2 and b3 sit further left and right and are slightly smaller.
        float[] b1 = {0.15F * f.rx, haut + 0.55F * r, -0.4F, r};
        float[] b2 = {-0.55F * f.rx, haut + 0.45F * r, -0.4F, 0.92F * r};
        float[] b3 = {0.7F * f.rx, haut + 0.35F * r, -0.4F, 0.88F * r};
        // The bites add up, so "b2" keeps the first bite and adds a second; any other state gives
        // no bites and leaves the shape whole.
        return switch (etat) {
            case "b1" -> new float[][]{b1};
            case "b2" -> new float[][]{b1, b2};
            case "b3" -> new float[][]{b1, b2, b3};
            default -> new float[0][];
        };
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
                             MultiBufferSource buffers, int light, int overlay) {
        // Pushes the pose and moves the origin to the block center before drawing; the pop below
        // undoes both. Every face goes to the cutout buffer.
        Forme f = forme(stack.getItem());
        pose.pushPose();
        pose.translate(0.5F, 0.5F, 0.5F);
        VertexConsumer s = buffers.getBuffer(RenderType.cutout());
        // The bites are rebuilt on every frame from the current state, so the drawn shape follows
        // EtatTenu without any cache.
        dessiner(s, pose.last(), light, f, bouchees(EtatTenu.courant(), f));
        pose.popPose();
    }

    // --- Voxélisation -----------------------------------------------------------

    /** Face voisine dans +X -X +Y -Y +Z -Z, ombrée selon sa direction. */
    private static void dessiner(VertexConsumer s, PoseStack.Pose repere, int light,
                                 Forme f, float[][] dents) {
        TextureAtlasSprite croute = Dessin.sprite(f.imageCroute);
        TextureAtlasSprite pate = Dessin.sprite(f.imagePate);
        float c = f.cote;
        // Cube counts per half-axis: indices run from -n to n - 1, so cube centers lie at (i +
        // 0.5) * c and cover [-n*c, n*c]. nz is at least 1 so a very thin shape still keeps one
        // layer on each side of z = 0.
        int nx = (int) Math.ceil(f.rx / c), ny = (int) Math.ceil(f.ry / c), nz = Math.max(1, (int) Math.ceil(f.rz / c));
        int[][] dirs = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        // Shade per direction, in the same order as dirs: ±X 0.82, top 1.0, bottom 0.6, ±Z 0.9.
        float[] ombres = {0.82F, 0.82F, 1.00F, 0.60F, 0.90F, 0.90F};
        // Visits every cube in the box around the shape; plein decides which ones are solid.
        for (int i = -nx; i < nx; i++) for (int j = -ny; j < ny; j++) for (int k = -nz; k < nz; k++) {
            if (!plein(f, dents, i, j, k)) continue;
            for (int d = 0; d < 6; d++) {
                int a = i + dirs[d][0], b = j + dirs[d][1], e = k + dirs[d][2];
                // A face is drawn only where the neighbor is empty, so faces shared by two solid
                // cubes are never emitted.
                if (plein(f, dents, a, b, e)) continue; // face intérieure : jamais vue
                // voisin encore dans la forme : face de coupe (pâte), sinon croûte
                boolean coupe = f.contient((a + 0.5F) * c, (b + 0.5F) * c, (e + 0.5F) * c);
                // A cut face next to an emmental eye takes the fixed darker hole color instead of
                // the paste color.
                int teinte = coupe ? (f.yeux && oeil(f, (a + 0.5F) * c, (b + 0.5F) * c, (e + 0.5F) * c)
                        ? 0xFFC8AA60 : f.pate) : f.croute;
                // The face uses the paste sprite if it is a cut and the rind sprite otherwise,
                // with the color darkened by the shade for direction d.
                face(s, repere, light, coupe ? pate : croute, i, j, k, d, c, ombre(teinte, ombres[d]));
            }
        }
    }

    /** Dans le volume du fromage, hors des bouchées mordues (ellipsoïdes) et des yeux. */
    private static boolean plein(Forme f, float[][] dents, int i, int j, int k) {
        float c = f.cote;
        // Tests the cube center, not its corners, so a cube counts as fully solid or fully empty.
        float x = (i + 0.5F) * c, y = (j + 0.5F) * c, z = (k + 0.5F) * c;
        if (!f.contient(x, y, z)) return false;
        for (float[] d : dents) {
            // Bite test with z halved, which stretches each bite to twice its radius along Z; a
            // cube strictly inside any bite is empty.
            if (sq(x - d[0]) + sq(y - d[1]) + sq((z - d[2]) * 0.5F) < sq(d[3])) return false;
        }
        // For emmental, any cube inside an eye is also empty, which opens the holes.
        return !f.yeux || !oeil(f, x, y, z);
    }

    /** Yeux de l'emmental : emplacements fixes, déterministes, visibles sur la tranche. */
    private static boolean oeil(Forme f, float x, float y, float z) {
        // Each eye is {x, y, radius} with no z: the test below ignores z, so each eye is a
        // cylinder running through the whole thickness of the slice.
        float[][] yeux = {{-2.0F, 1.6F, 1.1F}, {1.7F, -0.6F, 1.3F}, {-0.6F, -2.6F, 0.9F}, {2.4F, 2.6F, 0.8F}, {-3.0F, -1.0F, 0.7F}};
        // The test is a circle in XY with a strict comparison, so a point exactly on the rim does
        // not count as an eye.
        for (float[] o : yeux) if (sq(x - o[0]) + sq(y - o[1]) < sq(o[2])) return true;
        return false;
    }

    private static void face(VertexConsumer s, PoseStack.Pose repere, int light, TextureAtlasSprite image,
                             int i, int j, int k, int d, float c, int couleur) {
        // Bounds of cube (i, j, k); for c = 0.4 and i = -1, x runs from -0.4 to 0.
        float x0 = i * c, x1 = x0 + c, y0 = j * c, y1 = y0 + c, z0 = k * c, z1 = z0 + c;
        // Corner order per direction d, matching the dirs table in dessiner: 0 is +X, 1 is -X, 2
        // is top, 3 is bottom, 4 is +Z, 5 is -Z.
        float[][] q = switch (d) {
            case 0 -> new float[][]{{x1, y1, z0}, {x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}};
            case 1 -> new float[][]{{x0, y1, z1}, {x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}};
            case 2 -> new float[][]{{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            case 3 -> new float[][]{{x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}};
            case 4 -> new float[][]{{x1, y1, z1}, {x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}};
            default -> new float[][]{{x0, y1, z0}, {x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}};
        };
        // Axis-aligned normal for direction d; for d = 3 it is (0, -1, 0).
        float[] n = {d == 0 ? 1 : d == 1 ? -1 : 0, d == 2 ? 1 : d == 3 ? -1 : 0, d == 4 ? 1 : d == 5 ? -1 : 0};
        // Fenêtre UV de 1/16 choisie par la position du bloc.
        float u = ((i * 7 + j * 3 + k * 5) & 15) / 16F;
        // The & 15 keeps a value from 0 to 15 even for negative indices; for i = -1, j = k = 0, u
        // = (-7 & 15) / 16 = 9/16, so u + l never exceeds 1.
        float v = ((i * 3 + j * 11 + k * 7) & 15) / 16F;
        float l = 1F / 16F;
        Dessin.quad(s, repere, image, q,
                new float[][]{{u, v}, {u + l, v}, {u + l, v + l}, {u, v + l}},
                n[0], n[1], n[2], light, couleur);
    }

    private static float sq(float x) { return x * x; }

    /**
     * Scales each RGB channel by f, truncating, and keeps alpha. Example: 0xFFF2E4BC at 0.6 gives
     * channels 145, 136, 112.
     */
    private static int ombre(int c, float f) {
        int r = (int) (((c >> 16) & 0xFF) * f), g = (int) (((c >> 8) & 0xFF) * f), b = (int) ((c & 0xFF) * f);
        return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Points fixes du bord mordu. */
    public static float[][] bordMordu() {
        // Builds a new array on every call, so a caller can change the result without touching
        // later calls.
        return new float[][]{
                {0.5F, 1.4F, -2.2F}, {-0.7F, 1.7F, -2.0F}, {1.4F, 1.1F, -1.9F},
                {0.0F, 2.0F, -1.6F}, {-1.5F, 1.2F, -1.7F}};
    }
}
