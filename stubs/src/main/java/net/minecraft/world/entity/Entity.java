// Stand-in for Minecraft 1.21.1 (not the game's code): a thing in the world with a position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private boolean retire;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /**
     * Sets only the coordinates; the game also moves the cached bounding box and block position.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float lacet, float tangage) {
        setPos(x, y, z);
        yRot = lacet;
        xRot = tangage;
    }

    public float getBbWidth() { return type.largeur(); }

    public float getBbHeight() { return type.hauteur(); }

    public AABB getBoundingBox() {
        float l = getBbWidth() / 2;
        return new AABB(x - l, y, z - l, x + l, y + getBbHeight(), z + l);
    }

    public double distanceToSqr(Entity autre) {
        double dx = x - autre.x, dy = y - autre.y, dz = z - autre.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isAlive() { return !retire; }

    public boolean isRemoved() { return retire; }

    public void discard() {
        retire = true;
        if (level != null) level.retirerEntite(this);
    }

    /**
     * Does nothing here; the game's Entity.tick runs baseTick, which handles fire, fluids and
     * portals.
     */
    public void tick() {
    }
}
