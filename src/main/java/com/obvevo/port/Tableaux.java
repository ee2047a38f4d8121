/*
 * Holds the mod's painting variants in a deferred register under the morefood_cheese namespace.
 */
package com.obvevo.port;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;

/** Les variantes de tableau propres au mod. */
public final class Tableaux {

    private static final DeferredRegister<PaintingVariant> TABLEAUX =
            DeferredRegister.create(Registries.PAINTING_VARIANT, "morefood_cheese");

    private Tableaux() {
    }

    public static void inscrire(IEventBus bus) {
        // Sizes are in pixels: 32 and 48 divided by 16 give the block size.
        TABLEAUX.register("menu_fromagerie", () -> new PaintingVariant(32, 48)); // 2x3 : portrait
        // Attached after the entry is added, so Forge creates it at registration.
        TABLEAUX.register(bus);
    }
}
