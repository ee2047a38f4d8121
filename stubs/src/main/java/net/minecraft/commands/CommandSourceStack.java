// Stand-in for Minecraft 1.21.1 (not the game's code): who runs a command, and from where.
package net.minecraft.commands;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record CommandSourceStack(Entity getEntity, Vec3 getPosition) {
    public CommandSourceStack withEntity(Entity qui) { return new CommandSourceStack(qui, getPosition); }

    public CommandSourceStack withPosition(Vec3 ou) { return new CommandSourceStack(getEntity, ou); }
}
