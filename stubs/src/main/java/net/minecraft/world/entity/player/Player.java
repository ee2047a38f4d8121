// Stand-in for Minecraft 1.21.1 (not the game's code): a player, with inventory, hands and hunger.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventaire = new Inventory(this);
    private final Abilities capacites = new Abilities();
    private final FoodData nourriture = new FoodData();
    private final List<String> messages = new ArrayList<>();
    private boolean accroupi;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() { return inventaire; }

    public Abilities getAbilities() { return capacites; }

    public FoodData getFoodData() { return nourriture; }

    @Override
    public ItemStack getMainHandItem() { return getInventory().getSelected(); }

    @Override
    protected void setMainHand(ItemStack pile) { getInventory().setItem(getInventory().selected, pile); }

    /** Hunger and saturation from the food; a creative player keeps the stack; the food may leave an item. */
    @Override
    protected ItemStack finirDeManger(ItemStack pile) {
        var nourriture = pile.getItem().getFoodProperties();
        if (nourriture == null) return pile;
        getFoodData().eat(nourriture);
        if (getAbilities().instabuild) return pile;
        pile.shrink(1);
        ItemStack reste = nourriture.usingConvertsTo().map(ItemStack::copy).orElse(ItemStack.EMPTY);
        if (reste.isEmpty()) return pile;
        if (pile.isEmpty()) return reste;
        getInventory().placeItemBackInInventory(reste);
        return pile;
    }

    public boolean isShiftKeyDown() { return accroupi; }

    public void setShiftKeyDown(boolean accroupi) { this.accroupi = accroupi; }

    /** Sneaking makes a right-click skip the block, as in the game. */
    public boolean isSecondaryUseActive() { return accroupi; }

    /**
     * A right-click on an entity: NeoForge's EntityInteract event first; when cancelled its result
     * stands, else the creature's own interaction runs.
     */
    public InteractionResult interactOn(Entity cible, InteractionHand main) {
        var evenement = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, main, cible));
        if (evenement.isCanceled()) return evenement.getCancellationResult();
        return cible instanceof Mob bete ? bete.interact(this, main) : InteractionResult.PASS;
    }

    /** Kept in order and printed, translated, as the player would read them. */
    public void displayClientMessage(Component message, boolean barreDAction) {
        String texte = message.getString();
        messages.add(texte);
        System.out.println("[" + (barreDAction ? "barre" : "chat") + "] " + texte);
    }

    /** The messages shown to this player, oldest first. */
    public List<String> messages() { return messages; }
}
