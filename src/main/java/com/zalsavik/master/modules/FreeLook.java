/*
 * Lets the mouse drive a separate camera angle while the free look key is held. tick detects the
 * press and release edges: on press it seeds yaw and pitch from the player's rotation and can
 * switch to third person, and on release it restores the earlier camera type. turn is the hook for
 * mouse movement and swallows it while active; the static fields are shared with code outside this
 * class that reads the camera angle.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Master;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

/**
 * Frees the camera without turning your character: while you hold the free look key, you look around with the mouse,
 * and the character keeps looking where it was. When you release it, the camera returns to what it was.
 */
public final class FreeLook extends com.zalsavik.master.Module {

    /** While true, the mouse is used to move the camera. */
    public static boolean active;
    /** Camera angle while free looking. */
    public static float yaw, pitch;

    private CameraType before;

    public FreeLook() {
        super("freelook", "Free Look", "Hold Left Alt and move the mouse to look around without turning your character.", Category.UTILITY, true);
        toggle("third", "Third person while held", true);
    }

    /** Consumes the mouse turn if we are free looking. */
    public static boolean turn(double dYaw, double dPitch) {
        if (!active) return false;
        // Mouse deltas are scaled by 0.15, so a delta of 100 turns 15 degrees; pitch is clamped to
        // -90..90, while yaw is never wrapped.
        yaw += (float) dYaw * 0.15f;
        pitch = Math.max(-90f, Math.min(90f, pitch + (float) dPitch * 0.15f));
        return true;
    }

    @Override
    public void tick(Minecraft mc) {
        boolean held = enabled() && mc.player != null
                && mc.gui.screen() == null && Master.freeLookKey != null && Master.freeLookKey.isDown();

        if (held && !active) {
            yaw = mc.player.getYRot();
            pitch = mc.player.getXRot();
            active = true;
            before = mc.options.getCameraType();
            // Switches only when starting from first person, so a player already in a third-person
            // view keeps it.
            if (flag("third") && before.isFirstPerson())
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        } else if (!held && active) {
            active = false;
            if (before != null) mc.options.setCameraType(before);
            before = null;
        }
    }

    @Override
    protected void onToggle(boolean on) {
        // Clearing active at once hands mouse movement back to the player without waiting for the
        // next tick.
        if (!on) active = false; // closing the module gives back the mouse
    }
}
