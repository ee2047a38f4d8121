/*
 * Draws the cheese-making tools from hand-built geometry instead of baked models. renderByItem
 * moves the origin to the block center and dispatches on the item: presure and rocou share the
 * flask and differ only in liquid color, while the lyre, skimmer and knife each have their own
 * builder, and any other item draws nothing. Shapes are made from boite (six-face box), cylindre
 * (n-sided prism with fan caps) and, for the skimmer, a fan of wedges. Every face goes through
 * Dessin.quad with a sprite looked up in the block atlas and a color darkened per face.
 */
package com.obvevo.client;

import com.obvevo.Fromage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Rendu à la volée des outils fromagers — une géométrie par objet, dessinée
 * face par face (quads) avec des textures de l'atlas des blocs.
 *
 * Le `translate(0.5)` remet l'origine au centre du bloc.
 */
public class RenduOutils extends BlockEntityWithoutLevelRenderer {

    /**
     * Vanilla block textures reused as materials; only PERCE comes from the mod's own namespace.
     */
    private static final ResourceLocation ACIER = ResourceLocation.withDefaultNamespace("block/iron_block");
    private static final ResourceLocation BOIS = ResourceLocation.withDefaultNamespace("block/stripped_oak_log");
    private static final ResourceLocation LIEGE = ResourceLocation.withDefaultNamespace("block/stripped_birch_log");
    private static final ResourceLocation VERRE = ResourceLocation.withDefaultNamespace("block/white_stained_glass");
    private static final ResourceLocation LIQUIDE = ResourceLocation.withDefaultNamespace("block/white_concrete");
    private static final ResourceLocation PERCE =
            ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/faisselle");

    public RenduOutils() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    /**
     * Every part goes to the cutout buffer except the flask glass, which flacon draws to the
     * translucent buffer itself.
     */
    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
                             MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        pose.translate(0.5F, 0.5F, 0.5F);
        VertexConsumer s = buffers.getBuffer(RenderType.cutout());
        PoseStack.Pose repere = pose.last();
        if (stack.is(Fromage.PRESURE.get()) || stack.is(Fromage.ROCOU.get())) {
            // Only the liquid tint changes between the two bottles: orange for rocou, pale yellow
            // for presure.
            flacon(s, buffers, repere, light,
                    stack.is(Fromage.ROCOU.get()) ? 0xFFE0601C : 0xFFE8C884);
        } else if (stack.is(Fromage.LYRE.get())) {
            lyre(s, repere, light);
        } else if (stack.is(Fromage.ECUMOIRE.get())) {
            ecumoire(s, repere, light);
        } else if (stack.is(Fromage.COUTEAU_FROMAGER.get())) {
            couteau(s, repere, light);
        }
        pose.popPose();
    }

    /** Flacon : liquide et bouchon en cutout, verre en translucide. */
    private static void flacon(VertexConsumer s, MultiBufferSource buffers,
                               PoseStack.Pose repere, int light, int liquide) {
        // Liquid column of radius 1.6 from -4.5 to 0.5, inside the glass body of radius 2.0 from
        // -5.0 to 2.5; the cork, from 3.6 to 5.4, caps the neck that runs from 2.5 to 4.0.
        cylindre(s, repere, light, sprite(LIQUIDE), 1.6F, -4.5F, 0.5F, liquide, 12);
        cylindre(s, repere, light, sprite(LIEGE), 0.85F, 3.6F, 5.4F, 0xFFC8A070, 10);
        VertexConsumer verre = buffers.getBuffer(RenderType.translucent());
        // Glass alpha is 0x88, so it is only drawn correctly with a translucent render type; that
        // is why it uses a separate buffer from the liquid and cork.
        cylindre(verre, repere, light, sprite(VERRE), 2.0F, -5.0F, 2.5F, 0x88E8F4F8, 12);
        cylindre(verre, repere, light, sprite(VERRE), 0.9F, 2.5F, 4.0F, 0x88E8F4F8, 10);
    }

    private static void lyre(VertexConsumer s, PoseStack.Pose repere, int light) {
        TextureAtlasSprite acier = sprite(ACIER);
        TextureAtlasSprite bois = sprite(BOIS);
        int fer = 0xFF9EA2A8;
        // cadre + cordes
        boite(s, repere, light, acier, -5.5F, 6.0F, -0.35F, 5.5F, 6.7F, 0.35F, fer);
        // Bottom bar of the frame, from -1.0 to -0.3; the two calls after it are the side posts,
        // which span the full height up to the top bar.
        boite(s, repere, light, acier, -5.5F, -1.0F, -0.35F, 5.5F, -0.3F, 0.35F, fer);
        boite(s, repere, light, acier, -5.5F, -1.0F, -0.35F, -4.8F, 6.7F, 0.35F, fer);
        boite(s, repere, light, acier, 4.8F, -1.0F, -0.35F, 5.5F, 6.7F, 0.35F, fer);
        for (int k = 0; k < 6; k++) {
            // Strings at x = -3.6, -2.15, -0.7, 0.75, 2.2 and 3.65, each 0.14 wide, running from
            // the top of the bottom bar (-0.3) to the bottom of the top bar (6.0).
            float x = -3.6F + k * 1.45F;
            boite(s, repere, light, acier, x - 0.07F, -0.3F, -0.07F, x + 0.07F, 6.0F, 0.07F, 0xFFE0E4EA);
        }
        // tige et manche
        boite(s, repere, light, acier, -0.35F, -3.0F, -0.35F, 0.35F, -1.0F, 0.35F, fer);
        // White leaves the wood sprite untinted; the handle runs from -7.5 up to the steel stem at
        // -3.0.
        boite(s, repere, light, bois, -0.7F, -7.5F, -0.7F, 0.7F, -3.0F, 0.7F, 0xFFFFFFFF);
    }

    private static void ecumoire(VertexConsumer s, PoseStack.Pose repere, int light) {
        TextureAtlasSprite perce = sprite(PERCE);
        TextureAtlasSprite acier = sprite(ACIER);
        TextureAtlasSprite bois = sprite(BOIS);
        // disque troué en éventail, une face de chaque côté
        int n = 16;
        float r = 3.6F, cy = 3.2F;
        for (int i = 0; i < n; i++) {
            // Wedge i covers angles a0 to a1 of a full turn split 16 ways, around a center raised
            // to y = 3.2.
            float a0 = Mth.TWO_PI * i / n, a1 = Mth.TWO_PI * (i + 1) / n;
            // The center is set back to z = -0.5 while the rim is at z = 0.3, so the disc is a
            // shallow cone, not flat.
            float[] c = {0, cy, -0.5F};
            float[] p0 = {Mth.cos(a0) * r, cy + Mth.sin(a0) * r, 0.3F};
            float[] p1 = {Mth.cos(a1) * r, cy + Mth.sin(a1) * r, 0.3F};
            float[][] uv = {{0.5F, 0.5F}, {0.5F + Mth.cos(a1) * 0.45F, 0.5F + Mth.sin(a1) * 0.45F},
                    {0.5F + Mth.cos(a0) * 0.45F, 0.5F + Mth.sin(a0) * 0.45F},
                    {0.5F + Mth.cos(a0) * 0.45F, 0.5F + Mth.sin(a0) * 0.45F}};
            // Front side: the fourth corner repeats p1, so each quad is a triangle. Its UVs are
            // reordered so c, p0 and p1 map to the center, the a0 point and the a1 point of a ring
            // of radius 0.45 in texture space.
            Dessin.quad(s, repere, perce, new float[][]{c, p0, p1, p1},
                    new float[][]{uv[0], uv[2], uv[1], uv[1]}, 0, 0, 1, light, 0xFFC8CCD0);
            // Back side with the opposite winding and normal, tinted darker than the front.
            Dessin.quad(s, repere, perce, new float[][]{c, p1, p0, p0}, uv, 0, 0, -1, light, 0xFF9CA0A6);
        }
        boite(s, repere, light, acier, -0.25F, -4.0F, -0.25F, 0.25F, -0.3F, 0.25F, 0xFF9EA2A8);
        boite(s, repere, light, bois, -0.6F, -7.5F, -0.6F, 0.6F, -4.0F, 0.6F, 0xFFFFFFFF);
    }

    private static void couteau(VertexConsumer s, PoseStack.Pose repere, int light) {
        TextureAtlasSprite acier = sprite(ACIER);
        TextureAtlasSprite bois = sprite(BOIS);
        boite(s, repere, light, acier, -1.0F, -1.5F, -0.12F, 1.0F, 7.0F, 0.12F, 0xFFD6DADE);
        boite(s, repere, light, acier, -0.9F, -2.0F, -0.4F, 0.9F, -1.5F, 0.4F, 0xFF8A8E94);
        boite(s, repere, light, bois, -0.6F, -7.0F, -0.45F, 0.6F, -2.0F, 0.45F, 0xFFFFFFFF);
    }

    private static TextureAtlasSprite sprite(ResourceLocation id) {
        // Looks the sprite up again in the block atlas on every call; nothing is cached.
        return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(id);
    }

    /** Cylindre plein le long d'Y à n côtés, couvercles en éventail. */
    private static void cylindre(VertexConsumer s, PoseStack.Pose repere, int light, TextureAtlasSprite image,
                                 float r, float y0, float y1, int couleur, int n) {
        for (int i = 0; i < n; i++) {
            // am is the middle angle of the side and gives that side its outward normal.
            float a0 = Mth.TWO_PI * i / n, a1 = Mth.TWO_PI * (i + 1) / n, am = (a0 + a1) / 2;
            float[] p0 = {Mth.cos(a0) * r, Mth.sin(a0) * r}, p1 = {Mth.cos(a1) * r, Mth.sin(a1) * r};
            // Side textures wrap once around the cylinder: side i uses u from i/n to (i + 1)/n and
            // the full height in v.
            float u0 = i / (float) n, u1 = (i + 1) / (float) n;
            Dessin.quad(s, repere, image,
                    new float[][]{{p0[0], y1, p0[1]}, {p1[0], y1, p1[1]}, {p1[0], y0, p1[1]}, {p0[0], y0, p0[1]}},
                    new float[][]{{u0, 0}, {u1, 0}, {u1, 1}, {u0, 1}}, Mth.cos(am), 0, Mth.sin(am), light, couleur);
            // Cap UVs trace a ring of radius 0.45 around (0.5, 0.5), so they stay between 0.05 and
            // 0.95.
            float[][] uv = {{0.5F, 0.5F}, {0.5F + Mth.cos(a1) * 0.45F, 0.5F + Mth.sin(a1) * 0.45F},
                    {0.5F + Mth.cos(a0) * 0.45F, 0.5F + Mth.sin(a0) * 0.45F},
                    {0.5F + Mth.cos(a0) * 0.45F, 0.5F + Mth.sin(a0) * 0.45F}};
            // Top cap triangle (fourth corner repeated) ordered center, p1, p0; the bottom cap
            // below uses the reverse order to match its downward normal.
            Dessin.quad(s, repere, image, new float[][]{{0, y1, 0}, {p1[0], y1, p1[1]}, {p0[0], y1, p0[1]}, {p0[0], y1, p0[1]}}, uv, 0, 1, 0, light, couleur);
            Dessin.quad(s, repere, image, new float[][]{{0, y0, 0}, {p0[0], y0, p0[1]}, {p1[0], y0, p1[1]}, {p1[0], y0, p1[1]}}, uv, 0, -1, 0, light, couleur);
        }
    }

    private static void boite(VertexConsumer s, PoseStack.Pose repere, int light, TextureAtlasSprite image,
                              float x0, float y0, float z0, float x1, float y1, float z1, int couleur) {
        // Every face uses the same UV window from 0.1 to 0.6, so any box shows the same part of
        // its sprite whatever its size.
        float[][] uv = {{0.1F, 0.1F}, {0.6F, 0.1F}, {0.6F, 0.6F}, {0.1F, 0.6F}};
        Dessin.quad(s, repere, image, new float[][]{{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}}, uv, 0, 1, 0, light, couleur);
        // Shading per face: top and +Z at full color, -X and +X at 0.75, -Z at 0.8, bottom at 0.6.
        Dessin.quad(s, repere, image, new float[][]{{x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}}, uv, 0, -1, 0, light, ombre(couleur, 0.6F));
        Dessin.quad(s, repere, image, new float[][]{{x0, y1, z0}, {x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}}, uv, 0, 0, -1, light, ombre(couleur, 0.8F));
        Dessin.quad(s, repere, image, new float[][]{{x1, y1, z1}, {x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}}, uv, 0, 0, 1, light, couleur);
        Dessin.quad(s, repere, image, new float[][]{{x0, y1, z1}, {x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}}, uv, -1, 0, 0, light, ombre(couleur, 0.75F));
        Dessin.quad(s, repere, image, new float[][]{{x1, y1, z0}, {x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}}, uv, 1, 0, 0, light, ombre(couleur, 0.75F));
    }

    /**
     * Same channel scaling as in the cheese renderer: 0xFF9EA2A8 at 0.75 gives channels 118, 121,
     * 126, and alpha stays unchanged.
     */
    private static int ombre(int c, float f) {
        int r = (int) (((c >> 16) & 0xFF) * f), g = (int) (((c >> 8) & 0xFF) * f), b = (int) ((c & 0xFF) * f);
        return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
    }
}
