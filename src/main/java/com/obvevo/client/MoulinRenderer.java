/*
 * Draws a grinder block entity procedurally each frame: two counter-rotating fluted rollers, a
 * crank, blocks stacked in a hopper, falling shavings and a pile in a trough. render builds the
 * frame time from game time plus the partial tick, centres and turns the pose by the block's
 * FACING, then calls the part drawers in order on one cutout buffer and one shared pose. Every
 * part is made of quads passed to Dessin.quad, mostly through boite, which shades each face by its
 * direction. The animation reads the block entity's angle, tour, tours, blocs and copeaux values.
 */
package com.obvevo.client;

import com.obvevo.cheddar.MoulinBlock;
import com.obvevo.cheddar.MoulinBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Moulin broyeur : les deux rouleaux en fonte tournent en sens contraires sous
 * la trémie, la manivelle tourne avec eux, et les croûtes avancent
 * bloc par bloc, basculent dans la gueule, tombent et s'éparpillent en copeaux.
 * Rendu procédural.
 */
public class MoulinRenderer implements BlockEntityRenderer<MoulinBlockEntity> {

	private static final float AXE_Y = 11.2f;
	/**
	 * Centres are 2.2 apart while the ridge radius is 1.15, so the ridges of the two rollers reach
	 * 2.3 together and overlap to look meshed.
	 */
	private static final float[] ROULEAUX_Z = {0.4f, 2.6f};
	private static final ResourceLocation FONTE = ResourceLocation.withDefaultNamespace("block/iron_block");
	private static final ResourceLocation BOIS = ResourceLocation.withDefaultNamespace("block/stripped_oak_log");
	private static final ResourceLocation FIBRES = ResourceLocation.fromNamespaceAndPath("morefood_cheese", "block/caille_cheddar");

	public MoulinRenderer(BlockEntityRendererProvider.Context contexte) {
	}

	@Override
	public void render(MoulinBlockEntity moulin, float partiel, PoseStack pose, MultiBufferSource tampons, int lumiere, int recouvrement) {
		Level monde = moulin.getLevel();
		if (monde == null) return;
		// Adding the partial tick keeps motion smooth between game ticks.
		float heure = monde.getGameTime() + partiel;

		pose.pushPose();
		pose.translate(0.5f, 0f, 0.5f);
		// Translating first makes the FACING rotation turn about the block's centre column.
		pose.mulPose(Axis.YP.rotationDegrees(Dessin.versLaFacade(moulin.getBlockState().getValue(MoulinBlock.FACING))));

		VertexConsumer s = tampons.getBuffer(RenderType.cutout());
		PoseStack.Pose repere = pose.last();
		// The value from angle() is scaled by 2π and used as radians by both the rollers and the
		// crank, so they stay in step.
		float angle = moulin.angle(heure) * Mth.TWO_PI;
		// Opaque ARGB tint shared by hopper blocks, falling chips and the pile.
		int teinte = moulin.rocou() ? 0xFFF4A042 : 0xFFF2EAD2;

		rouleaux(s, repere, lumiere, angle);
		manivelle(s, repere, lumiere, angle);
		tremie(s, repere, lumiere, moulin, heure, teinte);
		float t = moulin.tour(heure);
		// Chips fall only while tour is below 1.
		if (t < 1f) chute(s, repere, lumiere, t, teinte);
		tas(s, repere, lumiere, moulin.copeaux(), teinte);

		pose.popPose();
	}

	/** Les deux rouleaux en fonte, à cannelures qui s'engrènent, contrarotatifs. */
	private static void rouleaux(VertexConsumer s, PoseStack.Pose repere, int lumiere, float angle) {
		TextureAtlasSprite fonte = Dessin.sprite(FONTE);
		for (int k = 0; k < 2; k++) {
			float sens = k == 0 ? 1f : -1f;
			// Twelve strips with alternating radius 1.15 and 0.85 give six ridges; sens makes the
			// second roller turn the other way.
			int n = 12;
			for (int i = 0; i < n; i++) {
				float a0 = Mth.TWO_PI * i / n + angle * sens;
				float a1 = Mth.TWO_PI * (i + 1) / n + angle * sens;
				float r = (i % 2 == 0) ? 1.15f : 0.85f;
				float z0 = ROULEAUX_Z[k] + Mth.cos(a0) * r;
				float y0 = AXE_Y + Mth.sin(a0) * r;
				float z1 = ROULEAUX_Z[k] + Mth.cos(a1) * r;
				float y1 = AXE_Y + Mth.sin(a1) * r;
				// Each strip is a chord between two rim points at the same radius, spanning the
				// roller's full width from -3.6 to 3.6.
				float[][] q = {{-3.6f, y0, z0}, {3.6f, y0, z0}, {3.6f, y1, z1}, {-3.6f, y1, z1}};
				// La normale suit la face réelle.
				float am = (a0 + a1) / 2f;
				// The normal uses the strip's mid-angle, and orienter flips the winding so the
				// front face looks outward along it.
				Dessin.quad(s, repere, fonte, orienter(q, 0f, Mth.sin(am), Mth.cos(am)),
					new float[][]{{0, 0}, {1, 0}, {1, 0.1f}, {0, 0.1f}},
					0f, Mth.sin(am), Mth.cos(am), lumiere, i % 2 == 0 ? 0xFF8A8C90 : 0xFF5A5C60);
			}
		}
	}

	/** La manivelle, qui tourne avec les rouleaux. */
	private static void manivelle(VertexConsumer s, PoseStack.Pose repere, int lumiere, float angle) {
		TextureAtlasSprite fonte = Dessin.sprite(FONTE);
		TextureAtlasSprite bois = Dessin.sprite(BOIS);
		// zc = 1.5 is the midpoint of the two roller centres (0.4 and 2.6), and the arm is 3.2
		// long.
		float zc = 1.5f, l = 3.2f;
		float ez = Mth.cos(angle) * l, ey = Mth.sin(angle) * l;
		// Palier et bras.
		boite(s, repere, lumiere, fonte, -5.9f, AXE_Y - 0.35f, zc - 0.35f, -5.0f, 11.55f, zc + 0.35f, 0xFF707276);
		// Perpendicular to the arm direction, 0.35 long, giving half the arm's width.
		float nz = -Mth.sin(angle) * 0.35f, ny = Mth.cos(angle) * 0.35f;
		for (float x : new float[]{-5.9f, -5.5f}) {
			float[][] bras = {{x, AXE_Y + ny, zc + nz}, {x, AXE_Y + ey + ny, zc + ez + nz},
				{x, AXE_Y + ey - ny, zc + ez - nz}, {x, AXE_Y - ny, zc - nz}};
			// The face at x = -5.9 faces -x and the one at -5.5 faces +x, forming both sides of
			// the arm.
			float sens = x < -5.7f ? -1f : 1f;
			Dessin.quad(s, repere, fonte, orienter(bras, sens, 0f, 0f), new float[][]{{0, 0}, {1, 0}, {1, 0.1f}, {0, 0.1f}},
				sens, 0f, 0f, lumiere, 0xFF606266);
		}
		// The wooden handle sits at the arm's tip and is untinted.
		boite(s, repere, lumiere, bois, -7.6f, AXE_Y + ey - 0.45f, zc + ez - 0.45f, -5.9f, AXE_Y + ey + 0.45f, zc + ez + 0.45f, 0xFFFFFFFF);
	}

	/** Les croûtes qui avancent bloc par bloc dans la trémie. */
	private static void tremie(VertexConsumer s, PoseStack.Pose repere, int lumiere, MoulinBlockEntity moulin, float heure, int teinte) {
		TextureAtlasSprite image = Dessin.sprite(FIBRES);
		float t = moulin.tour(heure);
		int n = moulin.blocs();
		// On the first turn of a block, the previous head block finishes sinking (enfonce goes 0.5
		// to 1) while the n blocks slide down from level k+1 to k.
		if (t < 1f && moulin.tours() == 0) {
			// Le bloc de tête bascule dans la gueule, puis le suivant avance.
			float enfonce = 0.5f + 0.5f * t;
			dessinerBloc(s, repere, lumiere, image, 0f, enfonce, teinte);
			for (int k = 0; k < n; k++) dessinerBloc(s, repere, lumiere, image, (k + 1) - t, 0f, teinte);
		} else {
			// The head block sinks in proportion to completed turns, less the unfinished part of a
			// running turn; tours 2 and t 0.25 give (2 - 0.75) / TOURS_PAR_BLOC.
			float enfonce = (moulin.tours() - (t < 1f ? 1f - t : 0f)) / MoulinBlockEntity.TOURS_PAR_BLOC;
			for (int k = 0; k < n; k++) dessinerBloc(s, repere, lumiere, image, k, k == 0 ? enfonce : 0f, teinte);
		}
	}

	private static void dessinerBloc(VertexConsumer s, PoseStack.Pose repere, int lumiere, TextureAtlasSprite image, float etage, float enfonce, int teinte) {
		// A fully sunk block (enfonce 1) has height 0 and is skipped; so is any block under 0.05
		// high.
		float h = 0.85f * (1f - enfonce);
		if (h <= 0.05f) return;
		float y0 = 12.2f + etage * 0.9f - enfonce * 1.0f;
		// Each level up sits 0.9 higher and widens by 0.35 in x and 0.55 on each z side, so the
		// stack flares upward.
		float lx = 3.4f + etage * 0.35f;
		boite(s, repere, lumiere, image, -lx, y0, -0.2f - etage * 0.55f, lx, y0 + h, 3.2f + etage * 0.55f, teinte);
	}

	/** Les copeaux glissent sur le bec puis tombent vers l'auget. */
	private static void chute(VertexConsumer s, PoseStack.Pose repere, int lumiere, float t, int teinte) {
		TextureAtlasSprite image = Dessin.sprite(FIBRES);
		for (int k = 0; k < 7; k++) {
			// Seven chips are phase-shifted by 0.31 in a 1.4 cycle; u above 1 hides a chip,
			// leaving gaps, e.g. t 0.5 hides chip 0 (u 1.1) and starts chip 1 (u 0.01).
			float u = (t * 2.2f + k * 0.31f) % 1.4f;
			if (u > 1f) continue;
			float x = -1.8f + (k * 0.83f) % 3.6f;
			float y, z;
			// For the first 60 % the chip slides linearly along the spout; then it drops
			// quadratically from y 6.1 to 1.6 while drifting 0.6 further in z.
			if (u < 0.6f) {
				float v = u / 0.6f;
				y = Mth.lerp(v, 8.6f, 6.1f);
				z = Mth.lerp(v, -0.9f, -4.6f);
			} else {
				float v = (u - 0.6f) / 0.4f;
				y = 6.1f - 4.5f * (v * v);
				z = -4.6f - 0.6f * v;
			}
			// Sizes cycle through 0.35, 0.43 and 0.51.
			float c = 0.35f + (k % 3) * 0.08f;
			boite(s, repere, lumiere, image, x - c, y, z - c, x + c, y + c * 1.2f, z + c, teinte);
		}
	}

	/** Le tas de copeaux dans l'auget, d'autant plus haut qu'il y en a. */
	private static void tas(VertexConsumer s, PoseStack.Pose repere, int lumiere, int copeaux, int teinte) {
		if (copeaux <= 0) return;
		TextureAtlasSprite image = Dessin.sprite(FIBRES);
		// Six pieces per chip unit, capped at 60, so ten units or more draw the full pile.
		int n = Math.min(60, copeaux * 6);
		float plein = Math.min(1f, copeaux / (float) MoulinBlockEntity.BAC_MAX);
		for (int k = 0; k < n; k++) {
			// A step near the golden angle with square-root radius spreads pieces evenly over an
			// ellipse of 3.2 by 2.0 around z -5.
			float a = k * 2.399f;
			float d = Mth.sqrt((k + 0.5f) / n);
			float x = Mth.cos(a) * d * 3.2f;
			float z = -5.0f + Mth.sin(a) * d * 2.0f;
			// Pieces near the centre (small d) sit higher, forming a mound whose peak grows with
			// plein.
			float y = 0.6f + (1f - d) * (0.6f + 1.6f * plein) + (k % 4) * 0.08f;
			float c = 0.32f + (k % 3) * 0.07f;
			boite(s, repere, lumiere, image, x - c, y, z - c, x + c, y + c * 1.2f, z + c, teinte);
		}
	}

	/** Une boîte texturée (6 faces) avec ombrage directionnel doux. */
	private static void boite(VertexConsumer s, PoseStack.Pose repere, int lumiere, TextureAtlasSprite image,
							  float x0, float y0, float z0, float x1, float y1, float z1, int couleur) {
		// Only the 0.1 to 0.6 part of the sprite is sampled on every face.
		float[][] uv = {{0.1f, 0.1f}, {0.6f, 0.1f}, {0.6f, 0.6f}, {0.1f, 0.6f}};
		// Top keeps full colour; bottom is scaled 0.6, z sides 0.85 and x sides 0.75.
		Dessin.quad(s, repere, image, new float[][]{{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}}, uv, 0f, 1f, 0f, lumiere, couleur);
		Dessin.quad(s, repere, image, new float[][]{{x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}}, uv, 0f, -1f, 0f, lumiere, ombre(couleur, 0.6f));
		Dessin.quad(s, repere, image, new float[][]{{x0, y1, z0}, {x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}}, uv, 0f, 0f, -1f, lumiere, ombre(couleur, 0.85f));
		Dessin.quad(s, repere, image, new float[][]{{x1, y1, z1}, {x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}}, uv, 0f, 0f, 1f, lumiere, ombre(couleur, 0.85f));
		Dessin.quad(s, repere, image, new float[][]{{x0, y1, z1}, {x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}}, uv, -1f, 0f, 0f, lumiere, ombre(couleur, 0.75f));
		Dessin.quad(s, repere, image, new float[][]{{x1, y1, z0}, {x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}}, uv, 1f, 0f, 0f, lumiere, ombre(couleur, 0.75f));
	}

	/** Oriente un quad (sens de bobinage) face à sa normale voulue. */
	private static float[][] orienter(float[][] q, float nx, float ny, float nz) {
		float ux = q[1][0] - q[0][0], uy = q[1][1] - q[0][1], uz = q[1][2] - q[0][2];
		float vx = q[2][0] - q[0][0], vy = q[2][1] - q[0][1], vz = q[2][2] - q[0][2];
		// Cross product of the first two edges; if it points against the wanted normal, the vertex
		// order is reversed.
		float cx = uy * vz - uz * vy, cy = uz * vx - ux * vz, cz = ux * vy - uy * vx;
		return cx * nx + cy * ny + cz * nz >= 0f ? q : new float[][]{q[3], q[2], q[1], q[0]};
	}

	private static int ombre(int c, float f) {
		// Each RGB channel is scaled and alpha kept, e.g. 0x8A (138) at 0.6 becomes 82.
		int r = (int)(((c >> 16) & 0xFF) * f), g = (int)(((c >> 8) & 0xFF) * f), b = (int)((c & 0xFF) * f);
		return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
	}
}
