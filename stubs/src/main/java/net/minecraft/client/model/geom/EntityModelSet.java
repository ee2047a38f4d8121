// Stand-in for Minecraft 1.21.1 (not the game's code): the entity model layers (none are needed here).
package net.minecraft.client.model.geom;

public class EntityModelSet {
    public EntityModelSet() {
    }
}
