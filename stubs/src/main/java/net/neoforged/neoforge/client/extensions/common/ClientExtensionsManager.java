// Stand-in for NeoForge 21.1 (not its code): keeps the client item extensions, per item.
package net.neoforged.neoforge.client.extensions.common;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

public final class ClientExtensionsManager {
    static final Map<Item, IClientItemExtensions> ITEMS = new LinkedHashMap<>();

    private ClientExtensionsManager() {
    }
}
