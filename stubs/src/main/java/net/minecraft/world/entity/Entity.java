// Stand-in for the game's Entity: position, rotation, movement and name of a thing in the world.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final String name;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean shiftKeyDown, sprinting;
    private int airSupply = 300;

    public Entity(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /** Moves the entity; the step becomes its delta movement, as one tick of motion. */
    public void setPos(double nx, double ny, double nz) {
        // The game's setPos leaves delta movement alone, whereas this stub sets it to the step
        // just taken.
        deltaMovement = new Vec3(nx - x, ny - y, nz - z);
        x = nx;
        y = ny;
        z = nz;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float v) { yRot = v; }
    public void setXRot(float v) { xRot = v; }

    /** Turns by mouse movement: 0.15 degrees per unit, pitch held within -90..90. */
    public void turn(double yRotDelta, double xRotDelta) {
        yRot += (float) yRotDelta * 0.15f;
        xRot = Math.max(-90f, Math.min(90f, xRot + (float) xRotDelta * 0.15f));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public BlockPos blockPosition() { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }

    /**
     * Eye height is fixed at 1.62 here, whereas in the game it depends on entity type and pose and
     * is lower when crouching.
     */
    public Vec3 getEyePosition() { return new Vec3(x, y + 1.62, z); }

    public float distanceTo(Entity o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public UUID getUUID() { return uuid; }
    public Component getName() { return Component.literal(name); }
    public Component getDisplayName() { return Component.literal(name); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean v) { sprinting = v; }

    public int getAirSupply() { return airSupply; }
    public int getMaxAirSupply() { return 300; }
    public void setAirSupply(int v) { airSupply = v; }
}
