// Stand-in for Minecraft 1.21.1 (not the game's code): the block entity renderer providers, per type.
package net.minecraft.client.renderer.blockentity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private BlockEntityRenderers() {
    }

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                       BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** The registered providers, in registration order. */
    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers() {
        return Collections.unmodifiableMap(PROVIDERS);
    }
}
