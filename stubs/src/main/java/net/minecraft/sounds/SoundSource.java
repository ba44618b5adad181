// Stand-in for the game's SoundSource: the volume sliders.
package net.minecraft.sounds;

public enum SoundSource { MASTER, MUSIC }
