// Stand-in for Minecraft 1.21.1 (not the game's code): every model id gives the same empty baked model.
package net.minecraft.client.resources.model;

public class ModelManager {
    private final BakedModel missingModel = new BakedModel() {
    };

    public ModelManager() {
    }

    public BakedModel getModel(ModelResourceLocation modelLocation) {
        return missingModel;
    }
}
