// Stand-in for Minecraft 1.21.1 (not the game's code): what a loot roll knows.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public final class LootParams {
    private final ServerLevel monde;
    private final Map<LootContextParam<?>, Object> valeurs;

    private LootParams(ServerLevel monde, Map<LootContextParam<?>, Object> valeurs) {
        this.monde = monde;
        this.valeurs = valeurs;
    }

    public ServerLevel getLevel() { return monde; }

    public static final class Builder {
        private final ServerLevel monde;
        private final Map<LootContextParam<?>, Object> valeurs = new HashMap<>();

        public Builder(ServerLevel monde) {
            this.monde = monde;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, T valeur) {
            if (valeur != null) valeurs.put(param, valeur);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> param) {
            return (T) valeurs.get(param);
        }

        /**
         * Unlike the game's create, which takes a parameter set and throws when a required
         * parameter is missing, this takes no set and checks nothing.
         */
        public LootParams create() { return new LootParams(monde, new HashMap<>(valeurs)); }
    }
}
