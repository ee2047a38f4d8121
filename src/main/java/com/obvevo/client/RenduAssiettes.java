/*
 * Draws the potato-plate item. renderByItem centres the scene in the item cube, draws a tinted
 * plate and then the potatoes in PATATES, skipping as many from the front of the array as the held
 * state says were eaten; on the raclette plate each remaining potato also gets a drape of melted
 * cheese. Every shape goes through Dessin.quad into one cutout buffer, using a tinted sprite, a
 * normal and an ARGB colour.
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
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * L'assiette de patates, vue en objet.
 *
 * <p>Les patates déjà mangées disparaissent ; sur l'assiette de raclette,
 * chaque patate restante est nappée de fromage fondu.</p>
 */
public class RenduAssiettes extends BlockEntityWithoutLevelRenderer {

    /**
     * Plate and cheese both sample only the 0.4–0.6 patch of this sprite, so their shade comes
     * from the vertex colour.
     */
    private static final ResourceLocation BLANC =
        ResourceLocation.withDefaultNamespace("block/white_concrete");

    /**
     * Potato skin texture, tinted brown in patate.
     */
    private static final ResourceLocation PEAU =
        ResourceLocation.withDefaultNamespace("block/packed_mud");

    /** Où reposent les patates : x, z et rayon. */
    private static final float[][] PATATES = {
        {-2.0f, -1.2f, 1.5f},
        { 1.9f, -0.9f, 1.4f},
        { 0.0f,  2.0f, 1.55f}
    };

    /**
     * Builds the base renderer from the running client's block-entity dispatcher and entity
     * models.
     */
    public RenduAssiettes() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(),
              Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack pile, ItemDisplayContext contexte, PoseStack pose,
                             MultiBufferSource tampons, int lumiere, int recouvrement) {
        // Any other stack handled here gets bare potatoes, with no cheese.
        boolean raclette = pile.is(Fromage.ASSIETTE_RACLETTE.get());
        // nombre de patates déjà mangées, selon l'état de l'objet tenu
        int mangees = switch (EtatTenu.courant()) {
            case "b1" -> 1;
            case "b2" -> 2;
            default -> 0;
        };

        pose.pushPose();
        // l'origine est le coin du cube d'item : on amène la scène au centre
        pose.translate(0.5f, 0.5f, 0.5f);

        // One buffer and one pose snapshot serve every quad, since the pose is not changed again
        // before popPose.
        VertexConsumer s = tampons.getBuffer(RenderType.cutout());
        PoseStack.Pose repere = pose.last();

        assiette(s, repere, lumiere);

        // Eaten potatoes are removed from the front of the array: with mangees = 2 only the third,
        // at (0, 2), is drawn.
        for (int k = mangees; k < PATATES.length; k++) {
            float[] p = PATATES[k];
            patate(s, repere, lumiere, p[0], p[1], p[2], k);
            // The cheese reuses index k as its seed so its festoons vary per potato, and it is
            // drawn after the potato it covers.
            if (raclette) nappe(s, repere, lumiere, p[0], p[1], p[2], k);
        }

        pose.popPose();
    }

    // -----------------------------------------------------------------
    // Les trois formes
    // -----------------------------------------------------------------

    /** L'assiette : son fond, son dessous, son marli et son rebord. */
    private static void assiette(VertexConsumer s, PoseStack.Pose repere, int lumiere) {
        TextureAtlasSprite blanc = Dessin.sprite(BLANC);
        int n = 20;
        // r0 is the radius of the flat well and r1 of the rim; the well floor sits at y0, the rim
        // at y1, and the underside 0.2 below y0.
        float r0 = 3.8f, r1 = 5.6f, y0 = -1.0f, y1 = -0.4f;
        for (int i = 0; i < n; i++) {
            float a0 = Mth.TWO_PI * i / n;
            float a1 = Mth.TWO_PI * (i + 1) / n;
            float am = (a0 + a1) / 2f;
            // The well and underside are triangle fans from the centre, drawn as quads whose
            // fourth vertex repeats the third.
            float[][] uv = {{0.4f, 0.4f}, {0.6f, 0.4f}, {0.6f, 0.6f}, {0.4f, 0.6f}};
            // le creux, vu d'en haut
            Dessin.quad(s, repere, blanc, new float[][]{
                    {0, y0, 0}, {Mth.cos(a1) * r0, y0, Mth.sin(a1) * r0},
                    {Mth.cos(a0) * r0, y0, Mth.sin(a0) * r0},
                    {Mth.cos(a0) * r0, y0, Mth.sin(a0) * r0}},
                uv, 0, 1, 0, lumiere, 0xFFF4F4F2);
            // le dessous, plus sombre
            Dessin.quad(s, repere, blanc, new float[][]{
                    {0, y0 - 0.2f, 0}, {Mth.cos(a0) * r1, y0 - 0.2f, Mth.sin(a0) * r1},
                    {Mth.cos(a1) * r1, y0 - 0.2f, Mth.sin(a1) * r1},
                    {Mth.cos(a1) * r1, y0 - 0.2f, Mth.sin(a1) * r1}},
                uv, 0, -1, 0, lumiere, 0xFFC8C8C6);
            // le marli, du rebord jusqu'au creux, des deux côtés
            float[][] marli = {
                {Mth.cos(a0) * r1, y1, Mth.sin(a0) * r1},
                {Mth.cos(a1) * r1, y1, Mth.sin(a1) * r1},
                {Mth.cos(a1) * r0, y0, Mth.sin(a1) * r0},
                {Mth.cos(a0) * r0, y0, Mth.sin(a0) * r0}};
            // The slope is emitted twice with reversed vertex order, so it shows from above and
            // below even with back faces culled.
            Dessin.quad(s, repere, blanc,
                new float[][]{marli[1], marli[0], marli[3], marli[2]},
                uv, -Mth.cos(am) * 0.3f, 1, -Mth.sin(am) * 0.3f, lumiere, 0xFFEDEDEA);
            Dessin.quad(s, repere, blanc, marli, uv,
                -Mth.cos(am) * 0.3f, 1, -Mth.sin(am) * 0.3f, lumiere, 0xFFEDEDEA);
            // le liseré
            Dessin.quad(s, repere, blanc, new float[][]{
                    {Mth.cos(a0) * r1, y1, Mth.sin(a0) * r1},
                    {Mth.cos(a1) * r1, y1, Mth.sin(a1) * r1},
                    {Mth.cos(a1) * r1, y0 - 0.2f, Mth.sin(a1) * r1},
                    {Mth.cos(a0) * r1, y0 - 0.2f, Mth.sin(a0) * r1}},
                uv, Mth.cos(am), 0, Mth.sin(am), lumiere, 0xFFDCDCD8);
        }
    }

    /** Une patate, comme un ellipsoïde bosselé. */
    private static void patate(VertexConsumer s, PoseStack.Pose repere, int lumiere,
                               float cx, float cz, float r, int graine) {
        // The ellipsoid is a grid of nb + 1 rings from bottom pole to top pole, each with na
        // points around it.
        TextureAtlasSprite peau = Dessin.sprite(PEAU);
        int na = 10;
        int nb = 6;
        float[][][] g = new float[nb + 1][na][];
        for (int j = 0; j <= nb; j++) {
            float t = -Mth.HALF_PI + Mth.PI * j / nb;
            for (int i = 0; i < na; i++) {
                float a = Mth.TWO_PI * i / na;
                // Up to 8% radial wobble, varying around the ring, per ring and per seed, so no
                // two potatoes match.
                float bosse = 1.0f + 0.08f * Mth.sin(a * 3f + graine + j);
                // Width is stretched 1.25 along x; the vertical radius is 0.75r, centred at -1 +
                // 0.75r, so the base rests at y = -1 on the plate floor. For r = 1.5 the top is at
                // y = 1.25.
                g[j][i] = new float[]{
                    cx + Mth.cos(a) * Mth.cos(t) * r * 1.25f * bosse,
                    -1.0f + r * 0.75f + Mth.sin(t) * r * 0.75f,
                    cz + Mth.sin(a) * Mth.cos(t) * r * bosse};
            }
        }
        for (int j = 0; j < nb; j++) {
            for (int i = 0; i < na; i++) {
                // Wraps the last column back to the first so the ring closes.
                int k = (i + 1) % na;
                float am = Mth.TWO_PI * (i + 0.5f) / na;
                // The normal uses the mid-cell angles of the unbumped sphere, enough for shading.
                float tm = -Mth.HALF_PI + Mth.PI * (j + 0.5f) / nb;
                Dessin.quad(s, repere, peau, new float[][]{
                        g[j][i], g[j + 1][i], g[j + 1][k], g[j][k]},
                    new float[][]{{0.1f, 0.6f}, {0.1f, 0.1f}, {0.6f, 0.1f}, {0.6f, 0.6f}},
                    Mth.cos(am) * Mth.cos(tm), Mth.sin(tm), Mth.sin(am) * Mth.cos(tm),
                    lumiere, 0xFFC89A62);
            }
        }
    }

    /**
     * Le fromage fondu, étalé du sommet de la patate jusqu'à sa base
     * en festons irréguliers.
     */
    private static void nappe(VertexConsumer s, PoseStack.Pose repere, int lumiere,
                              float cx, float cz, float r, int graine) {
        TextureAtlasSprite blanc = Dessin.sprite(BLANC);
        int n = 12;
        // Just above the potato top, which is -1 + 1.5r; for r = 1.5 the cheese peak is at 1.4.
        float haut = -1.0f + r * 1.5f + 0.15f;
        for (int i = 0; i < n; i++) {
            float a0 = Mth.TWO_PI * i / n;
            float a1 = Mth.TWO_PI * (i + 1) / n;
            // la dentelle qui pend, irrégulière comme une vraie coulée
            float l0 = 1.35f + 0.25f * Mth.sin(a0 * 3f + graine);
            float l1 = 1.35f + 0.25f * Mth.sin(a1 * 3f + graine);
            // Negative sine is clamped to zero, so the edge lies between -0.15 and 0.75 in height
            // once the 0.6 offset is added.
            float d0 = -0.75f + 0.9f * Math.max(0, Mth.sin(a0 * 2f + graine));
            float d1 = -0.75f + 0.9f * Math.max(0, Mth.sin(a1 * 2f + graine));
            float[] c = {cx, haut, cz};
            float[] p0 = {cx + Mth.cos(a0) * r * l0, d0 + 0.6f, cz + Mth.sin(a0) * r * l0 * 0.85f};
            float[] p1 = {cx + Mth.cos(a1) * r * l1, d1 + 0.6f, cz + Mth.sin(a1) * r * l1 * 0.85f};
            float[][] uv = {{0.4f, 0.4f}, {0.6f, 0.4f}, {0.6f, 0.6f}, {0.4f, 0.6f}};
            // Upper fan facing up, then the same fan in reverse order, darker, so the drape is
            // visible from below.
            Dessin.quad(s, repere, blanc, new float[][]{c, p1, p0, p0}, uv, 0, 1, 0, lumiere, 0xFFF8DC70);
            Dessin.quad(s, repere, blanc, new float[][]{c, p0, p1, p1}, uv, 0, -1, 0, lumiere, 0xFFD8B850);
        }
    }

}
