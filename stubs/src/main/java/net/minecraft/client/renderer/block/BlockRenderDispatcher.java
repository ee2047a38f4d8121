// Stand-in for Minecraft 1.21.1 (not the game's code): gives the block model renderer.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public BlockRenderDispatcher() {
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }
}
