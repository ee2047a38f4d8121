// Stand-in for NeoForge 21.1 (not its code): extra model data; only the empty one is used.
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
