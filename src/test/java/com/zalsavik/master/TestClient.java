/*
 * Starts the stand-in client with the mod once per test class (each class runs in its own JVM) in
 * a fresh game folder, and drives it through the console commands a user would type.
 */
package com.zalsavik.master;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Op;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.PlayerInfo;

public final class TestClient {
    public static Minecraft mc;
    public static Path dir;
    /** The data folder of the web-service stand-in, once started. */
    public static Path webData;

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

    /** The first text drawn that starts with start. */
    public static Op drawn(List<Op> ops, String start) {
        return ops.stream().filter(o -> o.kind().equals("text") && o.text().startsWith(start)).findFirst()
                .orElseThrow(() -> new AssertionError("no \"" + start + "\" in " + ops));
    }

    /** The tab-list entry of the named player. */
    public static PlayerInfo tabPlayer(String name) {
        return mc.getConnection().getOnlinePlayers().stream()
                .filter(i -> i.getProfile().name().equals(name)).findFirst().orElseThrow();
    }

    /** The saved config file, config/redclientmaster.json. */
    public static JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve("config/redclientmaster.json"))).getAsJsonObject();
    }

    /** Runs ticks until done, failing after 12 seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 12_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            run("tick");
            Thread.sleep(50);
        }
    }

    /** Everything written to standard error from now on; it is still printed too. */
    public static ByteArrayOutputStream captureErr() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override public synchronized void write(int b) { log.write(b); err.write(b); }
        }, true));
        return log;
    }

    /**
     * Starts the web-service stand-in on a free loopback port, serving these users (JSON members
     * "<32-hex id>": {...}) from a fresh data folder, and points the client at it; call it before
     * the client starts, which reads the address.
     */
    public static HttpServer web(String users) throws IOException {
        webData = Files.createTempDirectory("web");
        Files.writeString(webData.resolve("users.json"), "{" + users + "}");
        HttpServer server = standin.WebService.start(0, webData);
        System.setProperty("zalsavik.api", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }
}
