package com.obvevo.client;

import com.obvevo.cheddar.TableCheddarBlock;
import com.obvevo.cheddar.TableCheddarBlockEntity;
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
import net.minecraft.world.level.Level;

/**
 * Rendu de la table cheddar : une nappe de caillé sur le plateau, sa découpe, puis quatre
 * blocs de caillé qui se retournent et s'empilent à chaque retour.
 *
 * Dessiné sans modèle (boîtes tournées), avec les textures du caillé et de ses fibres.
 */
public class TableCheddarRenderer implements BlockEntityRenderer<TableCheddarBlockEntity> {

    /** Altitude du plateau (en pixels) sur lequel repose le caillé. */
    private static final float PLATEAU_Y = 12.5f;

    private static final ResourceLocation CAILLE = ResourceLocation.fromNamespaceAndPath(
            "morefood_cheese", "block/caille");
    private static final ResourceLocation FIBRES = ResourceLocation.fromNamespaceAndPath(
            "morefood_cheese", "block/caille_cheddar");

    /**
     * Positions (x, z, étage) des quatre blocs après 0, 1, 2 et 3 retours ; l'étage est
     * exprimé en hauteurs de bloc.
     */
    private static final float[][][] DISPOSITIONS = {
            {{-2.9f, -2.9f, 0}, {2.9f, -2.9f, 0}, {-2.9f, 2.9f, 0}, {2.9f, 2.9f, 0}},
            {{-3, 0, 0.0f}, {-3, 0, 1.0f}, {3, 0, 0.0f}, {3, 0, 1.0f}},
            {{-3, 0, 1.0f}, {-3, 0, 0.0f}, {3, 0, 1.0f}, {3, 0, 0.0f}},
            {{-3.1f, 0, 0.0f}, {-3.1f, 0, 1.0f}, {3.1f, 0, 0.0f}, {3.1f, 0, 1.0f}}};

    /** Tailles de bloc (x, z, facteur de hauteur) après 0, 1, 2, 3 retours : les blocs
     *  s'allongent et s'aplatissent. */
    private static final float[][] TAILLES = {
            {5.4f, 5.4f, 1.00f},
            {5.6f, 6.4f, 0.85f},
            {5.8f, 7.6f, 0.72f},
            {6.0f, 9.0f, 0.60f}};

    public TableCheddarRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(TableCheddarBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource bufs, int light, int overlay) {
        Level level = be.getLevel();
        if (level == null || be.etat() == TableCheddarBlockEntity.Etat.VIDE) return;

        float time = level.getGameTime() + partialTick;
        Direction facing = be.getBlockState().getValue(TableCheddarBlock.FACING);

        pose.pushPose();
        pose.translate(0.5f, 0f, 0.5f);
        // Oriente la scène selon la façade du bloc.
        pose.mulPose(Axis.YP.rotationDegrees(Dessin.versLaFacade(facing)));

        VertexConsumer s = bufs.getBuffer(RenderType.cutout());
        PoseStack.Pose last = pose.last();
        // Teinte du caillé : orangée avec le rocou, crème sinon.
        int teinte = be.rocou() ? 0xFFF6A040 : 0xFFF6F0DC;
        // Curd thickness in pixels, for example 0.8 + 0.45·4 = 2.6 with four portions.
        float rempli = 0.8f + 0.45f * be.portions();
        float coupe = be.coupe(time);
        // The cut sheet keeps showing until the cut reaches 1, even once the state is BLOCS. The
        // grooves only show in BLOCS.
        if (be.etat() == TableCheddarBlockEntity.Etat.NAPPE || coupe < 1f) {
            float filet = be.etat() == TableCheddarBlockEntity.Etat.BLOCS ? coupe : 0f;
            nappe(s, last, light, rempli, teinte, filet);
        } else {
            blocs(s, last, light, be, time, rempli, teinte);
        }

        pose.popPose();

        // égouttage : au plus une fois par tick de jeu
        if (level.getGameTime() != be.dernierTickDessine) {
            be.dernierTickDessine = level.getGameTime();
            egoutter(level, be.getBlockPos(), facing, be);
        }
    }

    /**
     * Nappe de caillé sur le plateau ; pendant la découpe, deux sillons la traversent
     * l'un après l'autre.
     */
    private static void nappe(VertexConsumer s, PoseStack.Pose last, int light, float rempli, int teinte, float coupe) {
        TextureAtlasSprite curd = Dessin.sprite(CAILLE);
        boite(s, last, light, curd,
                0, PLATEAU_Y, 0, 11.4f, 11.4f, rempli, 0, 0, 0, teinte);
        if (coupe > 0f) {
            // The first groove runs over the first half of the cut (a goes from 0 to 1) and the
            // second over the second half (b). For example, cut 0.75 gives a = 1 and b = 0.5.
            float a = Mth.clamp(coupe * 2f, 0f, 1f);
            float b = Mth.clamp(coupe * 2f - 1f, 0f, 1f);
            int sillon = 0xFFB8B070;
            // Slightly above the sheet so the groove does not z-fight with its top face.
            float y = PLATEAU_Y + rempli + 0.02f;
            float e = 0.12f;
            trait(s, last, light, curd, -e, -5.7f, e, -5.7f + 11.4f * a, y, sillon);
            if (b > 0f) trait(s, last, light, curd, -5.7f, -e, -5.7f + 11.4f * b, e, y, sillon);
        }
    }

    private static void trait(VertexConsumer s, PoseStack.Pose last, int light, TextureAtlasSprite curd,
                              float x0, float z0, float x1, float z1, float y, int color) {
        // Samples a small central patch of the sprite so the groove is the colour of the curd,
        // tinted.
        float uf = 0.4f;
        Dessin.quad(s, last, curd,
                new float[][] {{x0, y, z0}, {x0, y, z1}, {x1, y, z1}, {x1, y, z0}},
                new float[][] {{uf, uf}, {uf, uf + 0.2f}, {uf + 0.2f, uf + 0.2f}, {uf + 0.2f, uf}},
                0, 1, 0, light, color);
    }

    /**
     * Les quatre blocs : chacun passe de sa disposition précédente à la nouvelle en sautant
     * et en se retournant autour d'un axe perpendiculaire à son déplacement.
     */
    private static void blocs(VertexConsumer s, PoseStack.Pose last, int light,
                              TableCheddarBlockEntity be, float time, float rempli, int teinte) {
        // Clamped so that more than three turns stay on the last layout. At pos 0, avant is also 0
        // and t is forced to 1, so nothing moves.
        int pos = Math.min(be.retours(), DISPOSITIONS.length - 1);
        int avant = Math.max(0, pos - 1);
        float t = (pos == 0) ? 1f : be.retour(time);
        // progression adoucie (smoothstep)
        float lisse = t * t * (3f - 2f * t);

        float[] p = TAILLES[avant];
        float[] q = TAILLES[pos];
        float bx = Mth.lerp(lisse, p[0], q[0]);
        float bz = Mth.lerp(lisse, p[1], q[1]);
        float h = rempli * Mth.lerp(lisse, p[2], q[2]);
        // texture fibreuse à partir du deuxième retour
        TextureAtlasSprite tex = (pos >= 2 && t > 0.5f) || pos == 3 ? Dessin.sprite(FIBRES) : Dessin.sprite(CAILLE);

        for (int i = 0; i < 4; i++) {
            float[] p0 = DISPOSITIONS[avant][i];
            float[] p1 = DISPOSITIONS[pos][i];
            boolean bouge = p0[0] != p1[0] || p0[1] != p1[1] || p0[2] != p1[2];
            float x = Mth.lerp(lisse, p0[0], p1[0]);
            float z = Mth.lerp(lisse, p0[1], p1[1]);
            float etage = Mth.lerp(lisse, p0[2], p1[2]);
            // The hop is sin(t·π)·3 pixels: 0 at both ends and 3 at mid-turn, only for blocks
            // whose position changes.
            float y = PLATEAU_Y + etage * h + (bouge ? Mth.sin(t * Mth.PI) * 3.0f : 0f);
            float angle = bouge && t < 1f ? t * Mth.PI : 0f;
            // axe de rotation : perpendiculaire au vecteur p0->p1
            float odx = p1[0] - p0[0], odz = p1[1] - p0[1];
            float on = Mth.sqrt(odx * odx + odz * odz);
            // A block that does not move sideways (only its floor changes, or nothing changes) has
            // no direction vector, so the X axis is used. The angle is zero in that case anyway.
            float ax = on > 0.01f ? -odz / on : 1f, az = on > 0.01f ? odx / on : 0f;
            boite(s, last, light, tex, x, y, z, bx, bz, h, angle, ax, az, teinte);
        }
    }

    /** Boîte tournée autour de (ax, az) par {@code angle} : sommets calculés, faces planes. */
    private static void boite(VertexConsumer s, PoseStack.Pose last, int light, TextureAtlasSprite tex,
                              float cx, float cy, float cz, float bx, float bz, float h,
                              float angle, float ax, float az, int tint) {
        float[][] c = new float[8][];
        float ca = Mth.cos(angle), sa = Mth.sin(angle);
        for (int i = 0; i < 8; i++) {
            float lx = (i & 1) == 0 ? -bx / 2 : bx / 2;
            float ly = (i & 2) == 0 ? -h / 2 : h / 2;
            float lz = (i & 4) == 0 ? -bz / 2 : bz / 2;
            // Rodrigues autour de l'axe (ax, 0, az)
            float dot = ax * lx + az * lz;
            float crx = -az * ly, cry = az * lx - ax * lz, crz = ax * ly;
            float rx = lx * ca + crx * sa + ax * dot * (1 - ca);
            float ry = ly * ca + cry * sa;
            float rz = lz * ca + crz * sa + az * dot * (1 - ca);
            // Each corner is rotated about the box's own centre: the half-height offset lifts that
            // centre above the base cy, so a flipping block turns in place instead of swinging
            // about its lowest face.
            c[i] = new float[] {cx + rx, cy + h / 2 + ry, cz + rz};   // cy est la base de la boîte
        }
        // 6 faces, sommets dans l'ordre (quad), facteur d'ombre par face
        int[][] f = {{2, 3, 7, 6}, {0, 4, 5, 1}, {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        float[] ombre = {1.0f, 0.7f, 0.88f, 0.88f, 0.8f, 0.8f};
        float[][] uv = {{0.05f, 0.05f}, {0.95f, 0.05f}, {0.95f, 0.95f}, {0.05f, 0.95f}};
        for (int n = 0; n < 6; n++) {
            float[][] q = new float[4][];
            float ox = 0, oy = 0, oz = 0;
            for (int i = 0; i < 4; i++) {
                q[i] = c[f[n][i]];
                ox += q[i][0] / 4; oy += q[i][1] / 4; oz += q[i][2] / 4;
            }
            float[] nrm = normale(q);
            // nrm doit pointer vers l'extérieur : sinon on inverse l'ordre des sommets
            if (nrm[0] * (ox - cx) + nrm[1] * (oy - cy - h / 2) + nrm[2] * (oz - cz) < 0) {
                q = new float[][] {q[3], q[2], q[1], q[0]};
                nrm = new float[] {-nrm[0], -nrm[1], -nrm[2]};
            }
            Dessin.quad(s, last, tex, q, uv, nrm[0], nrm[1], nrm[2], light, ombre(tint, ombre[n]));
        }
    }

    private static int ombre(int argb, float k) {
        int r = (int) (((argb >> 16) & 0xff) * k);
        int g = (int) (((argb >> 8) & 0xff) * k);
        int b = (int) ((argb & 0xff) * k);
        // Alpha is kept; with k ≤ 1 each channel stays within 0..255.
        return (argb & 0xff000000) | (r << 16) | (g << 8) | b;
    }

    private static float[] normale(float[][] q) {
        float ux = q[1][0] - q[0][0], uy = q[1][1] - q[0][1], uz = q[1][2] - q[0][2];
        float vx = q[2][0] - q[0][0], vy = q[2][1] - q[0][1], vz = q[2][2] - q[0][2];
        // Cross product (q1−q0)×(q2−q0), not normalised; its length depends on the face size.
        return new float[] {uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx};
    }

    /** Gouttes de lactosérum devant la table, tant que le caillé a moins de trois retours. */
    private static void egoutter(Level level, BlockPos pos, Direction facing,
                                 TableCheddarBlockEntity be) {
        // About one tick in six, and never after the third turn.
        if (be.retours() >= TableCheddarBlockEntity.RETOURNEMENTS || level.getRandom().nextInt(6) != 0) return;
        double x = pos.getX() + 0.5 + facing.getStepX() * 0.52;
        double z = pos.getZ() + 0.5 + facing.getStepZ() * 0.52;
        level.addParticle(ParticleTypes.DRIPPING_WATER, x, pos.getY() + 0.74, z, 0, 0, 0);
    }
}
