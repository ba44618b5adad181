// Stand-in for the game's Options: the game settings and key mappings, saved to options.txt in
// the game folder.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundSource;

public class Options {
    private static final KeyMapping.Category MOVEMENT = KeyMapping.Category.register(Identifier.parse("movement"));
    private static final KeyMapping.Category GAMEPLAY = KeyMapping.Category.register(Identifier.parse("gameplay"));
    public final KeyMapping keyUp = key("key.forward", 26, MOVEMENT);
    public final KeyMapping keyLeft = key("key.left", 4, MOVEMENT);
    public final KeyMapping keyDown = key("key.back", 22, MOVEMENT);
    public final KeyMapping keyRight = key("key.right", 7, MOVEMENT);
    public final KeyMapping keyJump = key("key.jump", 44, MOVEMENT);
    public final KeyMapping keyShift = key("key.sneak", 225, MOVEMENT);
    public final KeyMapping keySprint = key("key.sprint", 224, MOVEMENT);
    /**
     * Mouse buttons count from 1 here, as this MouseHandler does; the game's mappings use GLFW
     * numbering, where left is 0 and right is 1.
     */
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 1, GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 3, GAMEPLAY);
    public KeyMapping[] keyMappings;

    private final List<OptionInstance<?>> all = new ArrayList<>();
    private final OptionInstance<NarratorStatus> narrator = option("narrator", NarratorStatus.OFF, v -> true);
    private final OptionInstance<Boolean> realmsNotifications = option("realmsNotifications", true, v -> true);
    private final OptionInstance<Double> gamma = option("gamma", 0.5, v -> v >= 0 && v <= 1);
    private final OptionInstance<ParticleStatus> particles = option("particles", ParticleStatus.ALL, v -> true);
    private final OptionInstance<CloudStatus> cloudStatus = option("renderClouds", CloudStatus.FANCY, v -> true);
    private final OptionInstance<Boolean> entityShadows = option("entityShadows", true, v -> true);
    private final OptionInstance<Integer> renderDistance = option("renderDistance", 12, v -> v >= 2 && v <= 32);
    private final OptionInstance<Integer> simulationDistance = option("simulationDistance", 12, v -> v >= 5 && v <= 32);
    private final OptionInstance<Boolean> enableVsync = option("enableVsync", true, v -> true);
    private final OptionInstance<Integer> biomeBlendRadius = option("biomeBlendRadius", 2, v -> v >= 0 && v <= 7);
    private final OptionInstance<Boolean> ambientOcclusion = option("ao", true, v -> true);
    private final OptionInstance<Integer> menuBackgroundBlurriness = option("menuBackgroundBlurriness", 5, v -> v >= 0 && v <= 10);
    private final OptionInstance<Double> screenEffectScale = option("screenEffectScale", 1.0, v -> v >= 0 && v <= 1);
    private final OptionInstance<Double> fovEffectScale = option("fovEffectScale", 1.0, v -> v >= 0 && v <= 1);
    private final OptionInstance<Double> damageTiltStrength = option("damageTiltStrength", 1.0, v -> v >= 0 && v <= 1);
    private final OptionInstance<Boolean> hideLightningFlash = option("hideLightningFlashes", false, v -> true);
    private final OptionInstance<Boolean> autoJump = option("autoJump", true, v -> true);
    private final OptionInstance<Boolean> bobView = option("bobView", true, v -> true);
    private final OptionInstance<Integer> framerateLimit = option("maxFps", 120, v -> v >= 10 && v <= 260);
    private final OptionInstance<Integer> fov = option("fov", 70, v -> v >= 30 && v <= 110);
    private final Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final File file;

    public Options(File gameDirectory) {
        file = new File(gameDirectory, "options.txt");
        for (SoundSource s : SoundSource.values())
            volumes.put(s, option("soundCategory_" + s.name().toLowerCase(), 1.0, v -> v >= 0 && v <= 1));
        // Only these nine built-in mappings exist here; the game also binds inventory, chat,
        // hotbar slots and many others.
        List<KeyMapping> keys = new ArrayList<>(List.of(keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight,
                keyJump, keyShift, keySprint));
        // Fabric appends the keys that mods registered.
        keys.addAll(KeyMappingHelper.registered());
        keyMappings = keys.toArray(new KeyMapping[0]);
        load();
    }

    /** Reads back the "name:value" lines that save() writes, as the game does at start. */
    private void load() {
        if (!file.exists()) return;
        try {
            for (String line : Files.readAllLines(file.toPath())) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String name = line.substring(0, c), value = line.substring(c + 1);
                for (OptionInstance<?> o : all) if (o.key().equals(name)) read(o, value);
                for (KeyMapping k : keyMappings) {
                    if (!name.equals("key_" + k.getName())) continue;
                    String[] key = value.split("\\.");
                    // A malformed number or an unknown enum name throws out of the constructor
                    // here, while the game catches any failure while loading the file and logs it.
                    k.setKey(InputConstants.Type.valueOf(key[0].toUpperCase()).getOrCreate(Integer.parseInt(key[1])));
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void read(OptionInstance<T> o, String v) {
        Object now = o.get();
        o.set((T) (now instanceof Boolean ? Boolean.valueOf(v) : now instanceof Integer ? Integer.valueOf(v)
                : now instanceof Double ? Double.valueOf(v) : Enum.valueOf(((Enum) now).getDeclaringClass(), v)));
    }

    private static KeyMapping key(String name, int scancode, KeyMapping.Category category) {
        return new KeyMapping(name, InputConstants.Type.KEYBOARD, scancode, category);
    }

    private <T> OptionInstance<T> option(String key, T initial, java.util.function.Predicate<T> allowed) {
        // With this stub's OptionInstance a rejected value keeps the old one, while the game's
        // OptionInstance logs an error and falls back to the initial value.
        OptionInstance<T> o = new OptionInstance<>(key, initial, v -> allowed.test(v) ? Optional.of(v) : Optional.empty());
        all.add(o);
        return o;
    }

    public OptionInstance<NarratorStatus> narrator() { return narrator; }
    public OptionInstance<Boolean> realmsNotifications() { return realmsNotifications; }
    public OptionInstance<Double> gamma() { return gamma; }
    public OptionInstance<ParticleStatus> particles() { return particles; }
    public OptionInstance<CloudStatus> cloudStatus() { return cloudStatus; }
    public OptionInstance<Boolean> entityShadows() { return entityShadows; }
    public OptionInstance<Integer> renderDistance() { return renderDistance; }
    public OptionInstance<Integer> simulationDistance() { return simulationDistance; }
    public OptionInstance<Boolean> enableVsync() { return enableVsync; }
    public OptionInstance<Integer> biomeBlendRadius() { return biomeBlendRadius; }
    public OptionInstance<Boolean> ambientOcclusion() { return ambientOcclusion; }
    public OptionInstance<Integer> menuBackgroundBlurriness() { return menuBackgroundBlurriness; }
    public OptionInstance<Double> screenEffectScale() { return screenEffectScale; }
    public OptionInstance<Double> fovEffectScale() { return fovEffectScale; }
    public OptionInstance<Double> damageTiltStrength() { return damageTiltStrength; }
    public OptionInstance<Boolean> hideLightningFlash() { return hideLightningFlash; }
    public OptionInstance<Boolean> autoJump() { return autoJump; }
    public OptionInstance<Boolean> bobView() { return bobView; }
    public OptionInstance<Integer> framerateLimit() { return framerateLimit; }
    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource s) { return volumes.get(s); }
    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType t) { cameraType = t; }

    /** Writes every option and key binding to options.txt, one "name:value" line each. */
    public void save() {
        StringBuilder sb = new StringBuilder();
        for (OptionInstance<?> o : all) sb.append(o.key()).append(':').append(o.get()).append('\n');
        // Bindings are written as type and code, such as key_key.attack:mouse.1, while the game
        // writes key names such as key.mouse.left, so the lines differ.
        for (KeyMapping k : keyMappings)
            sb.append("key_").append(k.getName()).append(':').append(k.getKey().type().name().toLowerCase())
                    .append('.').append(k.getKey().value()).append('\n');
        try {
            Files.writeString(file.toPath(), sb);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
