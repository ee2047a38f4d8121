// Stand-in for Minecraft 1.21.1 (not the game's code): the en_us texts read from every
// assets/<namespace>/lang/en_us.json on the classpath, as the game reads them from a mod's jar.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.server.packs.Ressources;

public final class Language {
    private static Language instance;
    private final Map<String, String> textes = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            // Only en_us is read, once, whatever language is chosen, while the game loads the
            // selected language and reloads it with resources.
            for (String nom : Ressources.lister("assets/")) {
                if (!nom.endsWith("/lang/en_us.json")) continue;
                try (var lecteur = new InputStreamReader(Ressources.ouvrir(nom), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(lecteur).getAsJsonObject();
                    json.entrySet().forEach(e -> instance.textes.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    throw new IllegalStateException("lang illisible : " + nom, e);
                }
            }
        }
        return instance;
    }

    public boolean has(String cle) { return textes.containsKey(cle); }

    public String getOrDefault(String cle) { return textes.getOrDefault(cle, cle); }
}
