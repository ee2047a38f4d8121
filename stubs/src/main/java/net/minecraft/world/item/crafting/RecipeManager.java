// Stand-in for Minecraft 1.21.1 (not the game's code): the crafting recipes of every
// data/<ns>/recipe/*.json on the classpath (minecraft:crafting_shaped and crafting_shapeless).
package net.minecraft.world.item.crafting;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.Ressources;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<RecipeHolder<CraftingRecipe>> recettes = new ArrayList<>();

    /**
     * Loads at construction from the classpath and throws on an unreadable recipe, whereas the
     * game reads data packs on reload and logs and skips a bad one.
     */
    public RecipeManager() {
        for (String nom : Ressources.lister("data/")) {
            String[] parties = nom.split("/", 4);
            if (parties.length < 4 || !parties[2].equals("recipe") || !nom.endsWith(".json")) continue;
            try (var lecteur = new InputStreamReader(Ressources.ouvrir(nom), StandardCharsets.UTF_8)) {
                CraftingRecipe r = lire(JsonParser.parseReader(lecteur).getAsJsonObject());
                if (r != null) recettes.add(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath(parties[1],
                        parties[3].substring(0, parties[3].length() - 5)), r));
            } catch (Exception e) {
                throw new IllegalStateException("recette illisible : " + nom, e);
            }
        }
    }

    private static Item objet(JsonElement e) {
        // Only the first of several alternatives is kept, and a tag ingredient fails, unlike the
        // game's ingredients.
        JsonObject o = e.isJsonArray() ? e.getAsJsonArray().get(0).getAsJsonObject() : e.getAsJsonObject();
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(o.get("item").getAsString()));
    }

    private static CraftingRecipe lire(JsonObject json) {
        String type = json.get("type").getAsString();
        JsonObject r = json.getAsJsonObject("result");
        ItemStack resultat = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(r.get("id").getAsString())),
                r.has("count") ? r.get("count").getAsInt() : 1);
        if (type.equals("minecraft:crafting_shapeless")) {
            List<Item> ingredients = new ArrayList<>();
            json.getAsJsonArray("ingredients").forEach(i -> ingredients.add(objet(i)));
            return new CraftingRecipe(null, ingredients, resultat);
        }
        if (!type.equals("minecraft:crafting_shaped")) return null;
        JsonObject cles = json.getAsJsonObject("key");
        List<List<Item>> motif = new ArrayList<>();
        for (JsonElement ligne : json.getAsJsonArray("pattern")) {
            List<Item> rangee = new ArrayList<>();
            for (char c : ligne.getAsString().toCharArray()) rangee.add(c == ' ' ? null : objet(cles.get(String.valueOf(c))));
            motif.add(rangee);
        }
        return new CraftingRecipe(motif, null, resultat);
    }

    public Collection<RecipeHolder<?>> getRecipes() { return new ArrayList<>(recettes); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I entree, Level monde) {
        // Any other type finds nothing here, unlike the game.
        if (type != RecipeType.CRAFTING) return Optional.empty();
        return recettes.stream().filter(r -> r.value().matches((CraftingInput) entree, monde))
                .map(r -> (RecipeHolder<T>) (RecipeHolder<?>) r).findFirst();
    }
}
