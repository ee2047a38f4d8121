// Stand-in for Minecraft 1.21.1 (not the game's code): the vanilla items the mod and its runs name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public final class Items {
    public static final Item AIR = vanille("air", new Item(new Item.Properties()));
    public static final Item BUCKET = vanille("bucket", new BucketItem(new Item.Properties().stacksTo(16)));
    /**
     * These hold no fluid, unlike the game's water and lava buckets, which place theirs.
     */
    public static final Item WATER_BUCKET = vanille("water_bucket", new BucketItem(new Item.Properties().stacksTo(1).craftRemainder(BUCKET)));
    public static final Item LAVA_BUCKET = vanille("lava_bucket", new BucketItem(new Item.Properties().stacksTo(1).craftRemainder(BUCKET)));
    /**
     * The game's milk bucket can be drunk; this plain item cannot.
     */
    public static final Item MILK_BUCKET = vanille("milk_bucket", new Item(new Item.Properties().stacksTo(1).craftRemainder(BUCKET)));
    public static final Item GLASS_BOTTLE = vanille("glass_bottle", new Item(new Item.Properties()));
    public static final Item FLINT_AND_STEEL = vanille("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item FIRE_CHARGE = vanille("fire_charge", new Item(new Item.Properties()));
    /**
     * The game's oak log places a block; this one cannot.
     */
    public static final Item OAK_LOG = vanille("oak_log", new Item(new Item.Properties()));
    public static final Item COAL = vanille("coal", new Item(new Item.Properties()));
    public static final Item CHARCOAL = vanille("charcoal", new Item(new Item.Properties()));
    public static final Item BOWL = vanille("bowl", new Item(new Item.Properties()));
    public static final Item IRON_PICKAXE = vanille("iron_pickaxe", new PickaxeItem(new Item.Properties().durability(250)));
    public static final Item PAINTING = vanille("painting", new Item(new Item.Properties()));
    public static final Item BREAD = vanille("bread", new Item(new Item.Properties()
            .food(new FoodProperties.Builder().nutrition(5).saturationModifier(0.6F).build())));

    private Items() {}

    private static Item vanille(String nom, Item objet) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(nom), objet);
    }
}
