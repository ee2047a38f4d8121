/*
 * Defines a guide-book item, one per stack, that opens the book viewer for the mod id it was built
 * with when used.
 */
package com.obvevo.livre;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Un livre-guide : clic droit pour l'ouvrir (le visionneur, {@link LivreEcran}). */
public class LivreItem extends Item {
    private final String mod;

    public LivreItem(Properties proprietes, String mod) {
        // Forces a stack size of one, whatever the properties passed in allow.
        super(proprietes.stacksTo(1));
        this.mod = mod;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level niveau, Player joueur, InteractionHand main) {
        // Only the client opens the screen; both sides still report success with the held stack
        // unchanged.
        if (niveau.isClientSide()) LivreEcran.ouvrir(mod);
        return InteractionResultHolder.sidedSuccess(joueur.getItemInHand(main), niveau.isClientSide());
    }
}
