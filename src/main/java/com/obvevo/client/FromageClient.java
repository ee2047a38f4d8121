/*
 * Registers the client-side drawing for the mod's blocks and items. Each machine's block entity
 * type is paired with its renderer. Four groups of items get their own item renderer: cheese
 * wheels, tools, cheeses and slices, and plates. Each group's renderer is built the first time it
 * is asked for and then reused by every item in that group. Wheel items reuse the block renderer's
 * drum drawing, so an item looks like the placed wheel.
 */
package com.obvevo.client;

import com.obvevo.Fromage;
import com.obvevo.cheddar.MeuleBlock;
import com.obvevo.cheddar.Sorte;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Listens only on the physical client, because every handler here uses client-only rendering
 * classes.
 */
@EventBusSubscriber(modid = "morefood_cheese", value = Dist.CLIENT)
public final class FromageClient {

    private FromageClient() {}

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        // Each call pairs a block entity type with a renderer constructor that the game calls with
        // its provider context when building renderers.
        event.registerBlockEntityRenderer(Fromage.CUVE_BE.get(), CuveRenderer::new);
        event.registerBlockEntityRenderer(Fromage.BASSINE_BE.get(), BassineRenderer::new);
        event.registerBlockEntityRenderer(Fromage.TABLE_CHEDDAR_BE.get(), TableCheddarRenderer::new);
        event.registerBlockEntityRenderer(Fromage.MOULIN_BE.get(), MoulinRenderer::new);
        event.registerBlockEntityRenderer(Fromage.PRESSE_BE.get(), PresseRenderer::new);
        event.registerBlockEntityRenderer(Fromage.MEULE_BE.get(), MeuleRenderer::new);
        event.registerBlockEntityRenderer(Fromage.EGOUTTOIR_BE.get(), RenduChevre.Egouttoir::new);
        event.registerBlockEntityRenderer(Fromage.CLAIE_BE.get(), RenduChevre.Claie::new);
        event.registerBlockEntityRenderer(Fromage.RACLETTEUSE_BE.get(), RacletteuseRenderer::new);
    }

    @SubscribeEvent
    static void extensions(RegisterClientExtensionsEvent event) {
        // Une meule entière en objet : le tambour dessiné, pas un modèle plat.
        event.registerItem(new IClientItemExtensions() {
            // Stays null until the first request, then holds the one renderer shared by all four
            // wheel items.
            private BlockEntityWithoutLevelRenderer rendu;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (rendu == null) {
                    // Built on first use rather than at registration, so the block entity
                    // dispatcher and entity models are read from the running client at that
                    // moment.
                    rendu = new BlockEntityWithoutLevelRenderer(
                            Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                            Minecraft.getInstance().getEntityModels()) {
                        @Override
                        public void renderByItem(ItemStack pile, ItemDisplayContext contexte, PoseStack pose,
                                                 MultiBufferSource tampons, int lumiere, int recouvrement) {
                            pose.pushPose();
                            // Moves the origin to the horizontal centre of the item's unit cube
                            // and lifts it by 0.35625 blocks (5.7 pixels), because dessiner draws
                            // a wheel centred on (0,0) and resting on y=0.
                            pose.translate(0.5f, 0.35625f, 0.5f);
                            // A stack whose item is not a block item holding a MeuleBlock is drawn
                            // as cheddar.
                            Sorte sorte = pile.getItem() instanceof BlockItem bi
                                    && bi.getBlock() instanceof MeuleBlock m ? m.sorte() : Sorte.CHEDDAR;
                            // With 8 parts and affinage 0, the crust takes the sort's young
                            // colour, and holed sorts are drawn unswollen with a flat top.
                            MeuleRenderer.dessiner(tampons.getBuffer(RenderType.cutout()), pose.last(),
                                    lumiere, 8, 0f, sorte);
                            // Restores the caller's pose so the translation does not carry over to
                            // whatever is drawn next.
                            pose.popPose();
                        }
                    };
                }
                return rendu;
            }
        }, Fromage.MEULE_CHEDDAR_OBJET.get(), Fromage.MEULE_CHEDDAR_ROCOU_OBJET.get(),
                Fromage.MEULE_EMMENTAL_OBJET.get(), Fromage.MEULE_RACLETTE_OBJET.get());

        // Les outils.
        event.registerItem(new IClientItemExtensions() {
            // Same lazy pattern: one tool renderer is created on first request and shared by all
            // five tools.
            private RenduOutils rendu;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (rendu == null) {
                    rendu = new RenduOutils();
                }
                return rendu;
            }
        }, Fromage.PRESURE.get(), Fromage.ROCOU.get(), Fromage.LYRE.get(), Fromage.ECUMOIRE.get(),
                Fromage.COUTEAU_FROMAGER.get());

        // Les fromages et les tranches.
        event.registerItem(new IClientItemExtensions() {
            // One renderer, created on first request, serves every cheese and slice item listed
            // below.
            private RenduFromages rendu;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (rendu == null) {
                    rendu = new RenduFromages();
                }
                return rendu;
            }
        }, Fromage.MOZZARELLA.get(), Fromage.TRANCHE_CHEDDAR.get(), Fromage.TRANCHE_CHEDDAR_ROCOU.get(),
                Fromage.TRANCHE_EMMENTAL.get(), Fromage.CROTTIN_FRAIS.get(), Fromage.CROTTIN_CENDRE.get(),
                Fromage.CROTTIN_AFFINE.get(), Fromage.CROTTIN_CENDRE_AFFINE.get(),
                Fromage.TRANCHE_RACLETTE.get());

        // Les assiettes.
        event.registerItem(new IClientItemExtensions() {
            // One renderer, created on first request, serves both plate items.
            private RenduAssiettes rendu;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (rendu == null) {
                    rendu = new RenduAssiettes();
                }
                return rendu;
            }
        }, Fromage.ASSIETTE_PATATES.get(), Fromage.ASSIETTE_RACLETTE.get());
    }
}
