// Stand-in for Minecraft 1.21.1 (not the game's code): the slots of a living entity's hands.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
