/*
 * Draws two goat-cheese block entities from hand-built geometry: a drainer with six moulds and a
 * rack with nine cheeses. Positions are in sixteenths of a block, measured from the block centre
 * once the pose is shifted by half a block. The drainer turns with its facing and animates the
 * curd level and the unmoulding from game time plus partial tick. It also spawns drip particles
 * once per game tick, using a tick stamp kept on the block entity. Both renderers share 12-segment
 * helpers that build quads through Dessin.quad, and they tint them with packed ARGB colours.
 */
package com.obvevo.client;

import com.obvevo.chevre.ClaieBlockEntity;
import com.obvevo.chevre.EgouttoirBlock;
import com.obvevo.chevre.EgouttoirBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/** Dessin du chèvre : faisselles à l'égouttoir, crottins à la claie. */
public final class RenduChevre {
    private RenduChevre() {}

    private static final ResourceLocation FAISSELLE =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/faisselle");
    private static final ResourceLocation CAILLE =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/caille");
    private static final ResourceLocation PATE =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/pate_chevre");
    private static final ResourceLocation CROUTE =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/croute_chevre");

    /**
     * Height of the drainer tray in sixteenths. Moulds and cheeses stand on it, and drips start
     * just below it.
     */
    private static final float PLATEAU_Y = 9.8F;
    /**
     * Slot offsets (x, z) from the block centre, in two rows of three spaced 4.2 apart. The slot
     * loop indexes this table up to EgouttoirBlockEntity.FAISSELLES, so that count cannot exceed
     * its six rows.
     */
    private static final float[][] FAISSELLES = {
            {-4.2F, -2.4F}, {0F, -2.4F}, {4.2F, -2.4F},
            {-4.2F,  2.4F}, {0F,  2.4F}, {4.2F,  2.4F}
    };
    private static final float LATTES_Y = 7.9F;
    /**
     * A 3×3 grid with 4 sixteenths between places. It is indexed up to ClaieBlockEntity.PLACES, so
     * that count cannot exceed nine.
     */
    private static final float[][] CLAIE = {
            {-4F, -4F}, {0F, -4F}, {4F, -4F},
            {-4F,  0F}, {0F,  0F}, {4F,  0F},
            {-4F,  4F}, {0F,  4F}, {4F,  4F}
    };

    /** L'égouttoir de faisselles, six emplacements tournés vers la façade. */
    public static final class Egouttoir implements BlockEntityRenderer<EgouttoirBlockEntity> {
        public Egouttoir(BlockEntityRendererProvider.Context contexte) {}

        @Override
        public void render(EgouttoirBlockEntity egouttoir, float partiel, PoseStack pose,
                           MultiBufferSource tampons, int lumiere, int recouvrement) {
            Level monde = egouttoir.getLevel();
            // Without a level there is no game time to animate against, so nothing is drawn.
            if (monde == null) return;
            // Whole ticks plus the partial tick, so the animations move smoothly between ticks.
            float heure = monde.getGameTime() + partiel;
            pose.pushPose();
            pose.translate(0.5F, 0F, 0.5F);
            // Rotates about the vertical axis by the facing's angle, so the slot grid follows the
            // block's front.
            pose.mulPose(Axis.YP.rotationDegrees(Dessin.versLaFacade(egouttoir.getBlockState().getValue(EgouttoirBlock.FACING))));
            VertexConsumer sommets = tampons.getBuffer(RenderType.cutout());
            PoseStack.Pose repere = pose.last();

            // Computed once per frame and shared by every filled slot. An unmoulding value below 1
            // means the lift animation is still running.
            float demoulage = egouttoir.demoulage(heure);
            float cendrage = egouttoir.cendrage(heure);
            for (int i = 0; i < EgouttoirBlockEntity.FAISSELLES; i++) {
                float x = FAISSELLES[i][0];
                float z = FAISSELLES[i][1];
                int c = egouttoir.contenu(i);
                if (c == EgouttoirBlockEntity.VIDE || c == EgouttoirBlockEntity.CAILLE) {
                    // Faisselle vide — ou caillé qui s'égoutte.
                    faisselle(sommets, repere, lumiere, x, PLATEAU_Y, z);
                    if (c == EgouttoirBlockEntity.CAILLE) {
                        // The curd surface sinks from 14.1 as draining goes from 0 to 1. For
                        // example, 0.5 gives 14.1 − 1.15 = 12.95.
                        float niveau = 14.1F - 2.3F * egouttoir.egoutte(i, heure);
                        // The radius follows the mould's taper, mapping height above the tray over
                        // the mould's 4.5 height. At a level of 14.1: t ≈ 0.956, lerp ≈ 1.932, and
                        // minus 0.05 gives about 1.88.
                        float r = Mth.lerp((niveau - PLATEAU_Y) / 4.5F, 1.55F, 1.95F) - 0.05F;
                        disque(sommets, repere, lumiere, Dessin.sprite(CAILLE), x, niveau, z, r, 0xFFFBF8EE);
                    }
                } else {
                    // Any content other than empty or curd is drawn as a fresh cheese (ripening
                    // 0). Only ashed ones take the shared ash amount.
                    boolean cendre = c == EgouttoirBlockEntity.CENDRE;
                    crottin(sommets, repere, lumiere, x, PLATEAU_Y, z,
                            cendre ? cendrage : 0F, 0F, i);
                    if (demoulage < 1F) {
                        // La faisselle se soulève, pivote et rapetisse en découvrant le crottin.
                        float t = demoulage;
                        pose.pushPose();
                        // Rises by 7t² sixteenths, easing in. At t = 0.5 the mould is 1.75 above
                        // the tray.
                        pose.translate(x / 16F, (PLATEAU_Y + 7F * t * t) / 16F, z / 16F);
                        // Tilts up to 25° at t = 1, leaning one way for even slots and the other
                        // way for odd slots.
                        pose.mulPose(Axis.ZP.rotationDegrees(25F * t * (i % 2 == 0 ? 1 : -1)));
                        // Shrinks toward 40% size. At t = 0.5 the scale is 0.7, applied around the
                        // mould's base because it is then drawn at the local origin.
                        float s = 1F - 0.6F * t;
                        pose.scale(s, s, s);
                        faisselle(sommets, pose.last(), lumiere, 0F, 0F, 0F);
                        pose.popPose();
                    }
                }
            }
            // The pose is restored before the particle step, which works in world coordinates.
            pose.popPose();

            // Une seule salve de gouttes par tick de jeu.
            if (monde.getGameTime() != egouttoir.dernierTickDessine) {
                egouttoir.dernierTickDessine = monde.getGameTime();
                goutter(monde, egouttoir);
            }
        }

        /**
         * For each curd slot still draining (value below 1), there is a 1-in-8 chance per call of
         * spawning a water drip just beneath the tray at that slot.
         */
        private static void goutter(Level monde, EgouttoirBlockEntity egouttoir) {
            RandomSource hasard = monde.getRandom();
            BlockPos pos = egouttoir.getBlockPos();
            for (int i = 0; i < EgouttoirBlockEntity.FAISSELLES; i++) {
                if (egouttoir.contenu(i) != EgouttoirBlockEntity.CAILLE
                        || egouttoir.egoutte(i, monde.getGameTime()) >= 1F || hasard.nextInt(8) != 0) continue;
                float x = FAISSELLES[i][0];
                float z = FAISSELLES[i][1];
                // Le (x, z) du monde : les coordonnées du dessin tournent avec la façade.
                double[] decalage = versMonde(egouttoir, x, z);
                monde.addParticle(ParticleTypes.DRIPPING_WATER,
                        pos.getX() + 0.5 + decalage[0] / 16D, pos.getY() + PLATEAU_Y / 16D - 0.02,
                        pos.getZ() + 0.5 + decalage[1] / 16D, 0D, 0D, 0D);
            }
        }

        /**
         * Applies the same vertical-axis rotation as the render's Axis.YP turn. At 90°, (x, z)
         * becomes (z, −x), so slot (4.2, −2.4) maps to (−2.4, −4.2).
         */
        private static double[] versMonde(EgouttoirBlockEntity egouttoir, float x, float z) {
            float a = Dessin.versLaFacade(egouttoir.getBlockState().getValue(EgouttoirBlock.FACING)) * Mth.DEG_TO_RAD;
            return new double[] {
                    x * Mth.cos(a) + z * Mth.sin(a),
                    -x * Mth.sin(a) + z * Mth.cos(a)
            };
        }
    }

    /** La claie d'affinage, neuf crottins. */
    public static final class Claie implements BlockEntityRenderer<ClaieBlockEntity> {
        public Claie(BlockEntityRendererProvider.Context contexte) {}

        @Override
        public void render(ClaieBlockEntity claie, float partiel, PoseStack pose,
                           MultiBufferSource tampons, int lumiere, int recouvrement) {
            Level monde = claie.getLevel();
            if (monde == null) return;
            float heure = monde.getGameTime() + partiel;
            pose.pushPose();
            // The rack is centred but not rotated by any facing.
            pose.translate(0.5F, 0F, 0.5F);
            VertexConsumer sommets = tampons.getBuffer(RenderType.cutout());
            for (int i = 0; i < ClaieBlockEntity.PLACES; i++) {
                int c = claie.crottin(i);
                if (c == ClaieBlockEntity.VIDE) continue;
                // Ashed cheeses get a full grey blend, and the ripening value drives both the tint
                // and the texture choice.
                crottin(sommets, pose.last(), lumiere, CLAIE[i][0], LATTES_Y, CLAIE[i][1],
                        c == ClaieBlockEntity.CENDRE ? 1F : 0F, claie.affinage(i, heure), i);
            }
            pose.popPose();
        }
    }

    /** Un crottin : la teinte suit l'affinage, et le cendrage la tire vers le gris. */
    static void crottin(VertexConsumer sommets, PoseStack.Pose repere, int lumiere,
                        float x, float y, float z, float cendre, float affinage, int graine) {
        // Switches from the paste texture to the crust texture once ripening passes 0.35.
        TextureAtlasSprite image = Dessin.sprite(affinage > 0.35F ? CROUTE : PATE);
        int frais = melange(0xFFF8F4E6, 0xFFFFFFFF, affinage);
        // The ash colour lightens from dark grey toward pale grey as ripening grows, reaching 85%
        // of the way at full ripening.
        int cendreCouleur = melange(0xFF333336, 0xFFA6A6A0, affinage * 0.85F);
        int couleur = melange(frais, cendreCouleur, cendre);
        // The slot number varies the size: radius 1.5, 1.55 or 1.6 by i % 3, and height 1.9 or
        // 1.98 by parity. Slot 4, for example, gets 1.55 and 1.9.
        float r = 1.5F + 0.05F * (graine % 3);
        float h = 1.9F + 0.08F * (graine % 2);
        int n = 12;
        for (int i = 0; i < n; i++) {
            float a0 = Mth.TWO_PI * i / n;
            float a1 = Mth.TWO_PI * (i + 1) / n;
            float am = (a0 + a1) / 2F;
            float[] p0 = {x + Mth.cos(a0) * r, z + Mth.sin(a0) * r};
            float[] p1 = {x + Mth.cos(a1) * r, z + Mth.sin(a1) * r};
            float u0 = (float) i / n, u1 = (float) (i + 1) / n;
            // The side strip spans one twelfth of the sprite's width and 0.6 of its height. Its
            // normal points outward at the segment's middle angle, and it is darkened to 88%.
            Dessin.quad(sommets, repere, image,
                    new float[][] {{p0[0], y + h, p0[1]}, {p1[0], y + h, p1[1]},
                            {p1[0], y, p1[1]}, {p0[0], y, p0[1]}},
                    new float[][] {{u0, 0f}, {u1, 0f}, {u1, 0.6f}, {u0, 0.6f}},
                    Mth.cos(am), 0F, Mth.sin(am), lumiere, ombre(couleur, 0.88F));
            // Apex 0.25 above the rim, which gives the top a slight dome.
            float[] c = {x, y + h + 0.25F, z};
            // A top wedge passed as a quad with its last vertex repeated. Its UVs lie on a circle
            // of radius 0.45 around the sprite centre, and its normal points up.
            Dessin.quad(sommets, repere, image,
                    new float[][] {c, {p1[0], y + h, p1[1]}, {p0[0], y + h, p0[1]}, {p0[0], y + h, p0[1]}},
                    new float[][] {{0.5f, 0.5f}, {0.5f + Mth.cos(a1) * 0.45f, 0.5f + Mth.sin(a1) * 0.45f},
                            {0.5f + Mth.cos(a0) * 0.45f, 0.5f + Mth.sin(a0) * 0.45f},
                            {0.5f + Mth.cos(a0) * 0.45f, 0.5f + Mth.sin(a0) * 0.45f}},
                    0F, 1F, 0F, lumiere, couleur);
        }
    }

    private static void faisselle(VertexConsumer sommets, PoseStack.Pose repere, int lumiere,
                                  float x, float y, float z) {
        TextureAtlasSprite image = Dessin.sprite(FAISSELLE);
        // Tapers from a radius of 1.55 at the base to 2.0 at the rim, 4.5 high.
        float r0 = 1.55F, r1 = 2.0F, h = 4.5F;
        int n = 12;
        for (int i = 0; i < n; i++) {
            float a0 = Mth.TWO_PI * i / n;
            float a1 = Mth.TWO_PI * (i + 1) / n;
            float am = (a0 + a1) / 2F;
            float[][] quad = {
                    {x + Mth.cos(a0) * r1, y + h, z + Mth.sin(a0) * r1},
                    {x + Mth.cos(a1) * r1, y + h, z + Mth.sin(a1) * r1},
                    {x + Mth.cos(a1) * r0, y,     z + Mth.sin(a1) * r0},
                    {x + Mth.cos(a0) * r0, y,     z + Mth.sin(a0) * r0}
            };
            float u0 = (float) i / n, u1 = (float) (i + 1) / n;
            float[][] uv = {{u0, 0f}, {u1, 0f}, {u1, 1f}, {u0, 1f}};
            // The outer wall is untinted, with its normal tilted slightly upward.
            Dessin.quad(sommets, repere, image, quad, uv, Mth.cos(am), 0.1F, Mth.sin(am), lumiere, 0xFFFFFFFF);
            // The same quad with its vertex and UV order swapped pairwise, so it faces inward,
            // with a flipped normal and a greyer tint for the inside wall.
            Dessin.quad(sommets, repere, image,
                    new float[][] {quad[1], quad[0], quad[3], quad[2]},
                    new float[][] {uv[1], uv[0], uv[3], uv[2]},
                    -Mth.cos(am), 0.3F, -Mth.sin(am), lumiere, 0xFFD8D8D4);
        }
        // The floor sits 0.05 above the base plane at the bottom radius.
        disque(sommets, repere, lumiere, image, x, y + 0.05F, z, r0, 0xFFE0E0DC);
    }

    /**
     * A flat fan of twelve upward-facing wedges. Each wedge is a triangle sent as a quad with its
     * last vertex doubled.
     */
    private static void disque(VertexConsumer sommets, PoseStack.Pose repere, int lumiere,
                               TextureAtlasSprite image, float x, float y, float z, float r, int couleur) {
        int n = 12;
        for (int i = 0; i < n; i++) {
            float a0 = Mth.TWO_PI * i / n;
            float a1 = Mth.TWO_PI * (i + 1) / n;
            float[] c = {x, y, z};
            float[] p0 = {x + Mth.cos(a0) * r, y, z + Mth.sin(a0) * r};
            float[] p1 = {x + Mth.cos(a1) * r, y, z + Mth.sin(a1) * r};
            Dessin.quad(sommets, repere, image, new float[][] {c, p1, p0, p0},
                    new float[][] {{0.5f, 0.5f}, {0.5f + Mth.cos(a1) * 0.45f, 0.5f + Mth.sin(a1) * 0.45f},
                            {0.5f + Mth.cos(a0) * 0.45f, 0.5f + Mth.sin(a0) * 0.45f},
                            {0.5f + Mth.cos(a0) * 0.45f, 0.5f + Mth.sin(a0) * 0.45f}},
                    0F, 1F, 0F, lumiere, couleur);
        }
    }

    /**
     * Blends each RGB channel linearly and forces alpha opaque, truncating toward zero. Clamping
     * makes out-of-range proportions return an endpoint. Red from 0x33 to 0xA6 at 0.5 gives 108.
     */
    private static int melange(int a, int b, float proportion) {
        proportion = Mth.clamp(proportion, 0F, 1F);
        int r = (int) Mth.lerp(proportion, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) Mth.lerp(proportion, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bleu = (int) Mth.lerp(proportion, a & 0xFF, b & 0xFF);
        return 0xFF000000 | (r << 16) | (g << 8) | bleu;
    }

    /**
     * Scales RGB by the factor and keeps the original alpha. At 0.88, a channel of 255 becomes
     * 224.
     */
    private static int ombre(int couleur, float facteur) {
        int r = (int) (((couleur >> 16) & 0xFF) * facteur);
        int g = (int) (((couleur >> 8) & 0xFF) * facteur);
        int bleu = (int) ((couleur & 0xFF) * facteur);
        return (couleur & 0xFF000000) | (r << 16) | (g << 8) | bleu;
    }
}
