/*
 * Checks that holding C (scancode 6) eases the camera's field of view from 70 down to 17.5 and
 * slows mouse turns, and that the wheel changes the zoom strength instead of the hotbar slot.
 * Releasing C restores all three.
 */
package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.Camera;
import org.junit.jupiter.api.Test;

/** Zoom: holding C narrows the field of view smoothly. */
class ZoomTest {

    /** Draws frames 40 ms apart for about 0.8 s, long enough for the zoom to settle. */
    private static void frames() throws InterruptedException {
        // Twenty frames 40 ms apart give the easing enough wall-clock time to finish.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(40);
            mc.runFrame();
        }
    }

    @Test
    void holdingCEasesTheFovToTheStrengthAndTheWheelAndMouseFollowIt() throws Exception {
        run("join", "frame");
        Camera cam = mc.gameRenderer.mainCamera();
        assertEquals(70f, cam.fov());
        run("keydown 6");
        // After only 30 ms, the first frame lands part way, strictly between 70 and 17.5.
        Thread.sleep(30);
        mc.runFrame();
        assertTrue(cam.fov() < 70f && cam.fov() > 17.5f, "eases, fov " + cam.fov());
        frames();
        assertEquals(17.5f, cam.fov(), 1e-4);

        run("turn 100 0");
        // The same 100-unit turn gives 15° unzoomed, as the check after release shows, so the zoom
        // scales it by 0.475.
        assertEquals(15 * 0.475f, mc.player.getYRot(), 1e-3);
        int slot = mc.player.getInventory().getSelectedSlot();
        // While zoomed, one wheel step moves the strength option to 0.21 and leaves the selected
        // slot alone.
        run("scroll 1");
        assertEquals(0.21, module("zoom").opt("strength"), 1e-9);
        assertEquals(slot, mc.player.getInventory().getSelectedSlot());

        run("keyup 6");
        frames();
        assertEquals(70f, cam.fov());
        run("rot 0 0", "turn 100 0", "scroll 1");
        assertEquals(15f, mc.player.getYRot(), 1e-4);
        assertNotEquals(slot, mc.player.getInventory().getSelectedSlot());
    }
}
