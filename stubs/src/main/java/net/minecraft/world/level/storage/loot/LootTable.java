// Stand-in for Minecraft 1.21.1 (not the game's code): a block's loot table read from the classpath
// (data/<ns>/loot_table/blocks/<name>.json): each pool's item entries drop once per roll.
package net.minecraft.world.level.storage.loot;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class LootTable {
    private static final LootTable VIDE = new LootTable(new JsonObject());
    private final JsonObject json;

    private LootTable(JsonObject json) {
        this.json = json;
    }

    /** The table of a block, or an empty one when the classpath has none. */
    public static LootTable deBloc(ResourceLocation bloc) {
        String nom = "data/" + bloc.getNamespace() + "/loot_table/blocks/" + bloc.getPath() + ".json";
        var flux = LootTable.class.getClassLoader().getResourceAsStream(nom);
        if (flux == null) return VIDE;
        try (var lecteur = new InputStreamReader(flux, StandardCharsets.UTF_8)) {
            return new LootTable(JsonParser.parseReader(lecteur).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("table illisible : " + nom, e);
        }
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> butin = new ArrayList<>();
        if (!json.has("pools")) return butin;
        for (JsonElement pool : json.getAsJsonArray("pools")) {
            JsonObject p = pool.getAsJsonObject();
            int tirages = p.has("rolls") ? p.get("rolls").getAsInt() : 1;
            for (JsonElement entree : p.getAsJsonArray("entries")) {
                JsonObject e = entree.getAsJsonObject();
                // Every item entry drops once per roll here, and conditions, functions, weights
                // and non-item entries are ignored, while the game picks one weighted entry per
                // roll from those whose conditions pass.
                if (!"minecraft:item".equals(e.get("type").getAsString())) continue;
                var objet = BuiltInRegistries.ITEM.get(ResourceLocation.parse(e.get("name").getAsString()));
                for (int i = 0; i < tirages; i++) butin.add(new ItemStack(objet));
            }
        }
        return butin;
    }
}
