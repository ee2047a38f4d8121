// Stand-in for Minecraft 1.21.1 (not the game's code): finds and runs the renderer of a block entity.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher() {
    }

    /** The renderer for the block entity's type, created from its registered provider on first use; null when none. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        BlockEntityType<?> type = blockEntity.getType();
        BlockEntityRenderer<?> renderer = renderers.get(type);
        if (renderer == null) {
            BlockEntityRendererProvider<?> provider = BlockEntityRenderers.providers().get(type);
            if (provider == null) {
                return null;
            }
            renderer = provider.create(new BlockEntityRendererProvider.Context());
            renderers.put(type, renderer);
        }
        return (BlockEntityRenderer<E>) renderer;
    }

    /** Runs the block entity's renderer, if any, at full light and without overlay. */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack,
                                               MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer != null) {
            renderer.render(blockEntity, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY);
        }
    }
}
