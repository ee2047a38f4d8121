package com.obvevo.client;

import com.obvevo.raclette.RacletteuseBlock;
import com.obvevo.raclette.RacletteuseBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Le chariot de raclette, dessiné à la main. Dans l'ordre :
 *
 * 1.&nbsp;<b>la résistance</b>, qui palpite si elle est allumée ;
 * 2.&nbsp;<b>la demi-meule</b>, sa croûte et sa pâte qui fond ;
 * 3.&nbsp;<b>les bulles</b> et <b>les gouttes</b> du fromage qui chauffe ;
 * 4.&nbsp;<b>la nappe</b> qui se racle peu à peu ;
 * 5.&nbsp;<b>la vapeur</b>, enfin, qui monte du fromage fondu.
 */
public class RacletteuseRenderer implements BlockEntityRenderer<RacletteuseBlockEntity> {

    // rayon et hauteur de la demi-meule
    private static final float R = 6.0f;
    /**
     * H is the wheel height, the paste face is split into two rows of H / 2 each, and bosse() uses
     * H so the bulge is zero at y = 0 and y = H.
     */
    private static final float H = 4.0f;

    private static final ResourceLocation CROUTE =
        ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/croute_cheddar");
    private static final ResourceLocation PATE =
        ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/pate_cheddar");
    private static final ResourceLocation BLANC =
        ResourceLocation.withDefaultNamespace("block/white_concrete");

    /**
     * Opaque ARGB tints: the top byte 0xFF is kept by ombre(), and melange() always forces it.
     */
    private static final int TEINTE_CROUTE = 0xFFC87838;
    private static final int TEINTE_PATE = 0xFFF6E6B4;
    private static final int TEINTE_FONDU = 0xFFFAE27A;

    public RacletteuseRenderer(BlockEntityRendererProvider.Context contexte) {}

    @Override
    public void render(RacletteuseBlockEntity r, float partiel, PoseStack pose,
                       MultiBufferSource tampons, int lumiere, int recouvrement) {
        Level monde = r.getLevel();
        if (monde == null) return;
        // Animation time in ticks, with the partial tick added so that pulsing, bubbles and drips
        // move smoothly between game ticks.
        float heure = monde.getGameTime() + partiel;

        // --- le fromage, tourné vers la facade --------------------------
        pose.pushPose();
        pose.translate(0.5f, 0f, 0.5f);
        // The cheese is built facing -Z and then turned around the block centre to face the
        // block's FACING side. The translate must come first so the turn pivots on the centre.
        pose.mulPose(Axis.YP.rotationDegrees(Dessin.versLaFacade(
            r.getBlockState().getValue(RacletteuseBlock.FACING))));

        // One cutout buffer and one pose are shared by every quad below, so all parts are drawn
        // with the same render type.
        VertexConsumer s = tampons.getBuffer(RenderType.cutout());
        PoseStack.Pose repere = pose.last();

        // The heating element is drawn even with no cheese left, in the block's own frame without
        // the tilt.
        resistance(s, repere, lumiere, r.allumee(), heure);

        if (r.couches() > 0) {
            pose.pushPose();
            // la meule, inclinée vers l'avant
            pose.translate(0f, 0.2875f, -3f / 16f);
            // The tilt is applied after the lift and forward shift, so the wheel turns about its
            // own base, not the block origin.
            pose.mulPose(Axis.XP.rotationDegrees(30f));

            // Distance of the cut face from the wheel centre, in 4.5 / 8 steps per missing layer:
            // 8 layers give d = 0 (a full half-wheel), 4 give 2.25, and 1 gives 3.9375.
            float d = (RacletteuseBlockEntity.COUCHES - r.couches()) * (4.5f / 8f);

            demiMeule(s, pose.last(), lumiere, d, r.fonte(), heure);

            // la nappe, devant la face coupée, tant qu'elle n'est pas toute raclée
            float t = r.raclage(heure);
            if (t < 1f) {
                // The sheet sits one layer step in front of the cut face, where the next layer
                // would be.
                nappe(s, pose.last(), lumiere, d - 4.5f / 8f, t);
            }
            pose.popPose();
        }
        pose.popPose();

        // --- la vapeur --------------------------------------------------
        if (r.couches() > 0 && r.fonte() > 0.3f) {
            pose.pushPose();
            pose.translate(0.5f, 0f, 0.5f);
            Vapeur.dessiner(pose, tampons, lumiere, heure,
                8.5f, 3.5f,
                r.fonte() * 0.5f, r.getBlockPos().asLong());
            pose.popPose();
        }
    }

    // -----------------------------------------------------------------
    // la résistance
    // -----------------------------------------------------------------

    private static void resistance(VertexConsumer s, PoseStack.Pose repere, int lumiere,
                                   boolean allumee, float heure) {
        TextureAtlasSprite blanc = Dessin.sprite(BLANC);
        float y = 12.35f;
        for (int k = 0; k < 3; k++) {
            // Three bars 0.6 wide spaced 1.4 apart cover z from -5.6 to -2.2.
            float z0 = -5.6f + k * 1.4f;
            float z1 = z0 + 0.6f;
            // une étincelle de palpitation, comme un vrai fil qui chauffe
            float palpite = 0.85f + 0.15f * Mth.sin(heure * 0.3f + k * 1.7f);
            // When lit, red runs 178 to 255 and green 63 to 90. The shift stays inside its byte
            // because palpite never exceeds 1.
            int c = allumee
                ? 0xFF000000
                    | ((int) (255 * palpite) << 16)
                    | ((int) (90 * palpite) << 8)
                    | 0x14
                : 0xFF3A3A3E;
            Dessin.quad(s, repere, blanc, new float[][]{
                {-R, y, z0}, {R, y, z0},
                {R, y, z1}, {-R, y, z1}},
                new float[][]{{0.4f, 0.4f}, {0.6f, 0.4f}, {0.6f, 0.6f}, {0.4f, 0.6f}},
                0f, -1f, 0f, allumee ? LightTexture.FULL_BRIGHT : lumiere, c);
        }
    }

    // -----------------------------------------------------------------
    // la demi-meule : croûte, pâte, bulles, gouttes
    // -----------------------------------------------------------------

    /**
     * @param d    distance de la face coupée au centre de la meule
     * @param fonte 0 = meule dure, 1 = fromage entièrement coulant
     */
    private static void demiMeule(VertexConsumer s, PoseStack.Pose repere, int lumiere,
                                  float d, float fonte, float heure) {
        TextureAtlasSprite croute = Dessin.sprite(CROUTE);
        TextureAtlasSprite pate = Dessin.sprite(PATE);

        // demi-largeur de la face coupée
        float demi = Mth.sqrt(Math.max(0.01f, R * R - d * d));

        // angles des extrémités de l'arc de croûte
        float a0 = (float) Math.asin(d / R);
        float a1 = Mth.PI - a0;
        int n = 14;
        float[][] arc = new float[n + 1][];
        for (int i = 0; i <= n; i++) {
            float a = Mth.lerp(i / (float) n, a0, a1);
            arc[i] = new float[]{ Mth.cos(a) * R, Mth.sin(a) * R };
        }
        // Fan centre for the top and bottom caps, halfway between the cut face and the back of the
        // rind.
        float cz = (d + R) / 2f; // centre du talon

        for (int i = 0; i < n; i++) {
            float[] p = arc[i];
            float[] q = arc[i + 1];
            float am = Mth.lerp((i + 0.5f) / n, a0, a1);

            // dos : la croûte
            Dessin.quad(s, repere, croute, new float[][]{
                    {p[0], H, p[1]}, {q[0], H, q[1]},
                    {q[0], 0, q[1]}, {p[0], 0, p[1]}},
                new float[][]{{0, 0}, {0.1f, 0}, {0.1f, 0.4f}, {0.0f, 0.4f}},
                Mth.cos(am), 0, Mth.sin(am), lumiere, ombre(TEINTE_CROUTE, 0.9f));

            // talon : dessus et dessous
            float[][] uv = {{0.5f, 0.5f}, {0.6f, 0.5f}, {0.6f, 0.6f}, {0.6f, 0.6f}};
            // The top is wound centre, q, p and the bottom centre, p, q, opposite to each other,
            // so each faces outward under back-face culling.
            Dessin.quad(s, repere, croute, new float[][]{
                    {0, H, cz}, {q[0], H, q[1]}, {p[0], H, p[1]}, {p[0], H, p[1]}},
                uv, 0, 1, 0, lumiere, TEINTE_CROUTE);
            Dessin.quad(s, repere, croute, new float[][]{
                    {0, 0, cz}, {p[0], 0, p[1]}, {q[0], 0, q[1]}, {q[0], 0, q[1]}},
                uv, 0, -1, 0, lumiere, ombre(TEINTE_CROUTE, 0.6f));
        }

        // fermeture du talon, entre les deux bouts de l'arc
        {
        // The last fan triangle joins the two ends of the arc, closing the cap along the cut side.
        float[][] uv = {{0.5f, 0.5f}, {0.6f, 0.5f}, {0.6f, 0.6f}, {0.6f, 0.6f}};
        Dessin.quad(s, repere, croute, new float[][]{
                {0, H, cz}, {arc[n][0], H, arc[n][1]}, {arc[0][0], H, arc[0][1]}, {arc[0][0], H, arc[0][1]}},
            uv, 0, 1, 0, lumiere, TEINTE_CROUTE);
        Dessin.quad(s, repere, croute, new float[][]{
                {0, 0, cz}, {arc[0][0], 0, arc[0][1]}, {arc[n][0], 0, arc[n][1]}, {arc[n][0], 0, arc[n][1]}},
            uv, 0, -1, 0, lumiere, ombre(TEINTE_CROUTE, 0.6f));
        }

        // devant : la pâte, qui bombe en fondant
        int couleur = melange(TEINTE_PATE, TEINTE_FONDU, fonte);
        // At most 0.35 units of bulge, reached at full melt.
        float bombe = 0.35f * fonte;
        int m = 6;
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < 2; j++) {
                float x0 = -demi + 2 * demi * i / m;
                float x1 = -demi + 2 * demi * (i + 1) / m;
                float y0 = H * j / 2f;
                float y1 = H * (j + 1) / 2f;
                float b00 = bombe * bosse(x0, y0, demi);
                float b10 = bombe * bosse(x1, y0, demi);
                float b01 = bombe * bosse(x0, y1, demi);
                float b11 = bombe * bosse(x1, y1, demi);
                // Each vertex is pulled toward -Z by its own bulge. Shared edges get the same
                // value, so the 6 x 2 grid stays seamless.
                Dessin.quad(s, repere, pate, new float[][]{
                        {x0, y1, d - b01}, {x1, y1, d - b11},
                        {x1, y0, d - b10}, {x0, y0, d - b00}},
                    new float[][]{{0.1f, 0.1f}, {0.4f, 0.1f}, {0.4f, 0.4f}, {0.1f, 0.4f}},
                    0, 0, -1, fonte > 0.5f ? Math.max(lumiere, 0xA000A0) : lumiere, couleur);
            }
        }

        // Bubbles sit just in front of the bulge peak so they are not hidden by the bulged face.
        if (fonte > 0.4f) bulles(s, repere, lumiere, d - bombe - 0.05f, demi, fonte, heure);
        if (fonte > 0.25f) gouttes(s, repere, lumiere, d - bombe * 0.5f, demi, fonte, heure);
    }

    /** Bombement de la meule, maximal au milieu, nul sur les bords. */
    private static float bosse(float x, float y, float demi) {
        // The product of two half-sines is 0 at x = ±demi and at y = 0 or H, and 1 at the centre
        // of the face.
        return Mth.sin(Mth.PI * (x + demi) / (2f * demi)) * Mth.sin(Mth.PI * y / H);
    }

    /**
     * Les bulles qui dansent dans cette pâte qui chauffe. Un numéro de cycle
     * fixe le tirage de chaque bulle, pour que leur position ne dépende
     * que du temps : rejouable et sans mémoire.
     */
    private static void bulles(VertexConsumer s, PoseStack.Pose repere, int lumiere,
                               float z, float demi, float fonte, float heure) {
        TextureAtlasSprite blanc = Dessin.sprite(BLANC);
        int n = (int) (3 + 6 * fonte);
        for (int k = 0; k < n; k++) {
            // Period is 11 to 14 ticks by k % 4, with a phase offset per bubble. t is the progress
            // within the current cycle.
            float t = (heure / (11f + k % 4) + k * 0.37f) % 1f;
            int cycle = (int) Math.floor(heure / (11f + k % 4) + k * 0.37f);
            // A new cycle gives a new integer draw in 0 to 99, so each bubble jumps to a new spot.
            // The int product may overflow and go negative; floorMod keeps the draw in 0..99. The
            // result is kept 0.8 inside each side edge.
            float x = Math.floorMod(cycle * 7919 + k * 31, 100) / 100f * (2 * demi - 1.6f) - demi + 0.8f;
            float y = Math.floorMod(cycle * 104729 + k * 17, 100) / 100f * (H - 1.2f) + 0.6f;
            // A bubble grows from radius 0.15 to 0.5 over its cycle. It darkens after 85 % of the
            // cycle, just before it vanishes.
            float rb = 0.15f + 0.35f * t;
            int couleur = t > 0.85f ? 0xFFE8C860 : 0xFFFFEE9A;
            for (int i = 0; i < 6; i++) {
                float a0 = Mth.TWO_PI * i / 6f;
                float a1 = Mth.TWO_PI * (i + 1) / 6f;
                Dessin.quad(s, repere, blanc, new float[][]{
                        {x, y, z - 0.12f * t},
                        {x + Mth.cos(a1) * rb, y + Mth.sin(a1) * rb, z},
                        {x + Mth.cos(a0) * rb, y + Mth.sin(a0) * rb, z},
                        {x + Mth.cos(a0) * rb, y + Mth.sin(a0) * rb, z}},
                    new float[][]{{0.5f, 0.5f}, {0.6f, 0.5f}, {0.6f, 0.6f}, {0.6f, 0.6f}},
                    0, 0, -1, lumiere, couleur);
            }
        }
    }

    /** Les gouttes qui pendent sous la pâte et s'allongent. */
    private static void gouttes(VertexConsumer s, PoseStack.Pose repere, int lumiere,
                                float z, float demi, float fonte, float heure) {
        TextureAtlasSprite blanc = Dessin.sprite(BLANC);
        for (int k = 0; k < 5; k++) {
            float x = -demi * 0.8f + k * demi * 0.4f;
            float u = (heure / 30f + k * 0.29f) % 1f;
            // Length is 0 at melt 0.25, so drips appear without a jump, and at most 2.0 at full
            // melt and the end of a cycle.
            float l = (0.4f + 1.6f * u) * (fonte - 0.25f) / 0.75f;
            float e = 0.30f;
            float[][] q = {
                {x - e, 0.1f, z}, {x + e, 0.1f, z},
                {x + e * 0.4f, -l * 0.87f, z - l * 0.5f},
                {x - e * 0.4f, -l * 0.87f, z - l * 0.5f}};
            Dessin.quad(s, repere, blanc, q,
                new float[][]{{0.4f, 0.4f}, {0.6f, 0.4f}, {0.6f, 0.6f}, {0.4f, 0.6f}},
                0, 0, -1, lumiere, TEINTE_FONDU);
            // The same drip with reversed winding and an opposite normal, so it is visible from
            // behind too.
            Dessin.quad(s, repere, blanc, new float[][]{q[1], q[0], q[3], q[2]},
                new float[][]{{0.4f, 0.4f}, {0.6f, 0.4f}, {0.6f, 0.6f}, {0.4f, 0.6f}},
                0, 0, 1, lumiere, ombre(TEINTE_FONDU, 0.8f));
        }
    }

    /**
     * La nappe de fromage fondu, devant la face coupée de la meule. Au fil
     * du raclage elle se rétrécit, se recourbe et descend.
     *
     * @param t part raclée, de 0 (nappe entière) à 1 (tout raclé)
     */
    private static void nappe(VertexConsumer s, PoseStack.Pose repere, int lumiere,
                              float z, float t) {
        TextureAtlasSprite blanc = Dessin.sprite(BLANC);
        // le ruban s'amincit à mesure qu'on racle
        float largeur = 4.5f * (1f - 0.3f * t);
        int n = 8;
        float[][] centre = new float[n + 1][];
        for (int i = 0; i <= n; i++) {
            float u = i / (float) n;
            // The sweep angle runs from 0.4π to 1.2π, so a fully scraped sheet curls past vertical
            // and under itself.
            float a = u * Mth.PI * (0.4f + 0.8f * t); // la courbure grandit avec le raclage
            float rr = 2.2f;
            // la nappe descend et recule à mesure qu'on racle
            centre[i] = new float[] {
                H - rr * Mth.sin(a) - t * H,
                z - rr * (1f - Mth.cos(a)) - t * 3f
            };
        }
        for (int i = 0; i < n; i++) {
            float[] p = centre[i];
            float[] q = centre[i + 1];
            float[][] quad = {
                {-largeur, p[0], p[1]}, {largeur, p[0], p[1]},
                {largeur, q[0], q[1]}, {-largeur, q[0], q[1]}};
            float[][] uv = {{0.4f, 0.4f}, {0.6f, 0.4f}, {0.6f, 0.6f}, {0.4f, 0.6f}};
            // le dessus, tourné vers l'avant...
            Dessin.quad(s, repere, blanc, quad, uv, 0, 0.5f, -1f, lumiere, TEINTE_FONDU);
            // ...et le dessous, ombré
            Dessin.quad(s, repere, blanc, new float[][]{quad[1], quad[0], quad[3], quad[2]},
                uv, 0, -0.5f, 1f, lumiere, ombre(TEINTE_FONDU, 0.85f));
        }
    }

    /** Mélange linéaire de deux couleurs, résultat opaque. */
    private static int melange(int a, int b, float f) {
        // With f clamped, every channel stays between its two endpoints and fits in a byte.
        f = Mth.clamp(f, 0f, 1f);
        int r = (int) Mth.lerp(f, a >> 16 & 0xFF, b >> 16 & 0xFF);
        int g = (int) Mth.lerp(f, a >> 8 & 0xFF, b >> 8 & 0xFF);
        int bl = (int) Mth.lerp(f, a & 0xFF, b & 0xFF);
        return 0xFF000000 | r << 16 | g << 8 | bl;
    }

    /** Assombrit une couleur d'un facteur, en gardant son alpha. */
    private static int ombre(int c, float f) {
        int r = (int) ((c >> 16 & 0xFF) * f);
        int g = (int) ((c >> 8 & 0xFF) * f);
        int b = (int) ((c & 0xFF) * f);
        // Only the alpha byte of c is kept. f is expected in 0 to 1, so each channel fits its
        // byte.
        return c & ~0xFFFFFF | r << 16 | g << 8 | b;
    }

}
