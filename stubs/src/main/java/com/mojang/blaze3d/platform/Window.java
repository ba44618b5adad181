// Stand-in for the game's Window: its title and its size in GUI pixels.
package com.mojang.blaze3d.platform;

public class Window {
    private String title = "Minecraft 26.3";

    public void setTitle(String t) { title = t; }
    public String getTitle() { return title; }
    public int getGuiScaledWidth() { return 640; }
    public int getGuiScaledHeight() { return 360; }
}
