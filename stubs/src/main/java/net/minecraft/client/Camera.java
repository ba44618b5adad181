// Stand-in for the game's Camera: follows the player's view angles each frame and works out the
// field of view from the FOV option.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

public class Camera {
    private float yRot, xRot, fov;

    /** Called once per frame for the entity the camera follows. */
    public void update(Entity entity, float partialTick) {
        setRotation(entity.getYRot(), entity.getXRot());
        fov = calculateFov(partialTick);
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    private float calculateFov(float partialTick) {
        return Minecraft.getInstance().options.fov().get();
    }

    public float yRot() { return yRot; }
    public float xRot() { return xRot; }
    public float fov() { return fov; }
}
