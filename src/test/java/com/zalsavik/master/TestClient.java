/*
 * Starts the stand-in client with the mod once per test class (each class runs in its own JVM) in
 * a fresh game folder, and drives it through the console commands a user would type.
 */
package com.zalsavik.master;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

public final class TestClient {
    public static Minecraft mc;
    public static Path dir;

    private TestClient() {}

    /** The client, started on first use. */
    public static Minecraft start() {
        if (mc == null) {
            try {
                dir = Files.createTempDirectory("zalsavik");
                mc = Main.start(dir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return mc;
    }

    /** Runs console lines in order. */
    public static void run(String... lines) {
        start();
        for (String l : lines) Main.exec(l);
    }

    /** The texts one new frame draws. */
    public static List<String> texts() {
        return start().runFrame().texts();
    }

    public static Module module(String id) {
        start();
        return Modules.get(id);
    }

    /** Switches a module on or off as the menu does (saved at once). */
    public static void enable(String id, boolean on) {
        module(id).setEnabled(on);
    }
}
