// Stand-in for Minecraft 1.21.1 (not the game's code): the block tag of pickaxe-mined blocks, read
// from every data/minecraft/tags/block/mineable/pickaxe.json on the classpath.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = new TagKey<>(
            ResourceLocation.withDefaultNamespace("mineable/pickaxe"), b -> pioche().contains(BuiltInRegistries.BLOCK.getKey(b)));

    private static Set<ResourceLocation> pioche;

    private BlockTags() {}

    private static synchronized Set<ResourceLocation> pioche() {
        if (pioche == null) {
            pioche = new HashSet<>();
            try {
                var fichiers = BlockTags.class.getClassLoader().getResources("data/minecraft/tags/block/mineable/pickaxe.json");
                for (URL url : java.util.Collections.list(fichiers)) {
                    try (var lecteur = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        // Each entry is read as a plain block id; the game also accepts #tag
                        // references and {id, required} objects here.
                        JsonParser.parseReader(lecteur).getAsJsonObject().getAsJsonArray("values")
                                .forEach(v -> pioche.add(ResourceLocation.parse(v.getAsString())));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return pioche;
    }
}
