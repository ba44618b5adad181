package com.zalsavik.master;

import static com.zalsavik.master.TestClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** A config file that cannot be read, found at start-up. */
class ConfigFileTest {

    @Test
    void aBrokenConfigFallsBackToDefaultsAndIsWrittenAnew() throws Exception {
        Path cfg = Files.createDirectories(Files.createTempDirectory("zalsavik").resolve("config"));
        Files.writeString(cfg.resolve("redclientmaster.json"), "{\"modules\": {\"fps\": ");
        var log = captureErr();
        mc = net.minecraft.client.main.Main.start(cfg.getParent());
        dir = cfg.getParent();
        assertTrue(log.toString().contains("Could not read config, using defaults"), log::toString);
        // Defaults: the first-run set is on again, and the file is readable once more.
        assertTrue(module("fps").enabled() && module("zoom").enabled() && !module("ping").enabled());
        assertTrue(saved().getAsJsonObject("modules").getAsJsonObject("fps").get("enabled").getAsBoolean());
    }
}
