// Stand-in for Minecraft 1.21.1 (not the game's code): the client's player. In single player it
// stands where the server player stands and shows the server player's inventory, abilities and
// hunger; eating is only shown here, the server applies it.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final ServerPlayer serveur;

    public LocalPlayer(ClientLevel monde, ServerPlayer serveur) {
        super(monde);
        this.serveur = serveur;
        setUUID(serveur.getUUID());
        suivre();
    }

    public ServerPlayer joueurDuServeur() { return serveur; }

    @Override
    public Inventory getInventory() { return serveur.getInventory(); }

    @Override
    public Abilities getAbilities() { return serveur.getAbilities(); }

    @Override
    public FoodData getFoodData() { return serveur.getFoodData(); }

    @Override
    protected ItemStack finirDeManger(ItemStack pile) { return pile; }

    @Override
    public void tick() {
        suivre();
        super.tick();
    }

    private void suivre() {
        moveTo(serveur.getX(), serveur.getY(), serveur.getZ(), serveur.getYRot(), serveur.getXRot());
        setShiftKeyDown(serveur.isShiftKeyDown());
    }
}
