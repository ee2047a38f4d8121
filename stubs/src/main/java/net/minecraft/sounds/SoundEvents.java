// Stand-in for Minecraft 1.21.1 (not the game's code): the vanilla sounds the mod plays (sounds do nothing here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BOTTLE_EMPTY = son("bottle_empty");
    public static final SoundEvent BUCKET_EMPTY = son("bucket_empty");
    public static final SoundEvent BUCKET_FILL = son("bucket_fill");
    public static final SoundEvent CAMPFIRE_CRACKLE = son("campfire_crackle");
    public static final SoundEvent FIRECHARGE_USE = son("firecharge_use");
    public static final SoundEvent FIRE_EXTINGUISH = son("fire_extinguish");
    public static final SoundEvent FLINTANDSTEEL_USE = son("flintandsteel_use");
    public static final SoundEvent FURNACE_FIRE_CRACKLE = son("furnace_fire_crackle");
    public static final SoundEvent GOAT_MILK = son("goat_milk");
    public static final SoundEvent GRINDSTONE_USE = son("grindstone_use");
    public static final SoundEvent HONEY_BLOCK_SLIDE = son("honey_block_slide");
    public static final SoundEvent ITEM_PICKUP = son("item_pickup");
    public static final SoundEvent PLAYER_SPLASH = son("player_splash");
    public static final SoundEvent PLAYER_SPLASH_HIGH_SPEED = son("player_splash_high_speed");
    public static final SoundEvent SAND_STEP = son("sand_step");
    public static final SoundEvent SHEEP_SHEAR = son("sheep_shear");
    public static final SoundEvent SLIME_BLOCK_BREAK = son("slime_block_break");
    public static final SoundEvent SLIME_BLOCK_PLACE = son("slime_block_place");
    public static final SoundEvent SLIME_BLOCK_STEP = son("slime_block_step");
    public static final SoundEvent SLIME_SQUISH = son("slime_squish");
    public static final SoundEvent SLIME_SQUISH_SMALL = son("slime_squish_small");
    public static final SoundEvent STONE_BUTTON_CLICK_ON = son("stone_button_click_on");
    public static final SoundEvent WOODEN_TRAPDOOR_CLOSE = son("wooden_trapdoor_close");
    public static final SoundEvent WOOD_PLACE = son("wood_place");
    public static final SoundEvent WOOL_PLACE = son("wool_place");

    private SoundEvents() {}

    /**
     * Makes the sound from its vanilla id alone, without the registry entry that the game's
     * SoundEvents adds.
     */
    private static SoundEvent son(String nom) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(nom));
    }
}
