// Stand-in for Minecraft 1.21.1 (not the game's code): a world's boolean game rules.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_DAYLIGHT = new Key<>("doDaylightCycle");
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = new Key<>("doMobSpawning");
    public static final Key<BooleanValue> RULE_WEATHER_CYCLE = new Key<>("doWeatherCycle");

    private final Map<Key<?>, BooleanValue> regles = new HashMap<>();

    public BooleanValue getRule(Key<BooleanValue> cle) {
        return regles.computeIfAbsent(cle, k -> new BooleanValue());
    }

    public record Key<T>(String nom) {
    }

    public static class BooleanValue {
        private boolean valeur = true;

        public boolean get() { return valeur; }

        /**
         * The server argument is ignored here, whereas the game's rule runs its change callback
         * with it.
         */
        public void set(boolean valeur, MinecraftServer serveur) { this.valeur = valeur; }
    }
}
