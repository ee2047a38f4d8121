// Stand-in for Minecraft 1.21.1 (not the game's code): a render type is only a name here.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        // Each call builds a new object, unlike the game's per-texture cache; the name-based
        // equals still makes them equal.
        return new RenderType("entity_translucent[" + texture + "]");
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
