/*
 * Checks that with Free Look on, holding key 226 turns only the camera and switches to third
 * person back. Releasing the key snaps the camera to the player's view in first person. With the
 * module off, the same turn reaches the player.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** Free Look: Left Alt and the mouse turn the camera, not the player. */
class FreeLookTest {

    @Test
    void holdingLeftAltTurnsTheCameraButNotThePlayer() {
        run("join", "rot 10 20", "keydown 226", "tick", "turn 100 -40", "frame");
        Camera cam = mc.gameRenderer.mainCamera();
        assertEquals(10f, mc.player.getYRot());
        assertEquals(20f, mc.player.getXRot());
        // The mouse turn scales by 0.15: yaw 10 + 100 × 0.15 = 25, and pitch 20 − 40 × 0.15 = 14.
        assertEquals(25f, cam.yRot(), 1e-4);
        assertEquals(14f, cam.xRot(), 1e-4);
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        LivingEntity other = new LivingEntity("Zombie", UUID.randomUUID());
        // Another entity still turns by the same 0.15 factor, so only the player's turn is
        // redirected.
        other.turn(100, 0);
        assertEquals(15f, other.getYRot(), 1e-4);

        run("keyup 226", "tick", "frame");
        assertEquals(10f, cam.yRot());
        assertEquals(20f, cam.xRot());
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());

        enable("freelook", false);
        // With the module off, the turn goes to the player (10 + 15 = 25), and the camera follows
        // it.
        run("keydown 226", "tick", "turn 100 0", "keyup 226", "tick", "frame");
        assertEquals(25f, mc.player.getYRot(), 1e-4);
        assertEquals(25f, cam.yRot(), 1e-4);
    }
}
