// Stand-in for NeoForge 21.1 (not its code): a server player that no one plays.
package net.neoforged.neoforge.common.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel monde) {
        super(monde.getServer(), monde);
    }
}
