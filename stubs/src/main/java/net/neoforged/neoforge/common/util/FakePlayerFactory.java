// Stand-in for NeoForge 21.1 (not its code): one fake player a world.
package net.neoforged.neoforge.common.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private static final Map<ServerLevel, FakePlayer> JOUEURS = new WeakHashMap<>();

    private FakePlayerFactory() {}

    public static FakePlayer getMinecraft(ServerLevel monde) {
        return JOUEURS.computeIfAbsent(monde, FakePlayer::new);
    }
}
