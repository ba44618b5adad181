// Stand-in for Fabric Loader's part of applying mixins: the game class loader that weaves classes as they load.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Install with -Djava.system.class.loader=standin.MixinLoader. Child first for game/mod/test classes:
 * their bytes are read through the parent (the JDK's application loader), passed through the Mixin
 * transformer and defined here. Libraries, the JDK and package standin come from the parent.
 */
public class MixinLoader extends ClassLoader {

    private static final String[] PARENT_PREFIXES = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.",
        "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.slf4j.", "org.apache.",
        "org.junit.", "org.opentest4j.", "org.apiguardian.", "standin."
    };
    /** Every package of a JDK module (org.w3c.dom, org.xml.sax, org.ietf.jgss, ...). */
    private static final Set<String> JDK_PACKAGES = new HashSet<>();
    static {
        for (Module m : ModuleLayer.boot().modules()) JDK_PACKAGES.addAll(m.getPackages());
    }

    private static volatile MixinLoader instance;
    private static volatile IMixinTransformer transformer;
    private static boolean starting;

    public MixinLoader(ClassLoader parent) {
        super("standin-mixin", parent);
        instance = this;
    }

    static MixinLoader instance() {
        return instance;
    }

    static boolean parentFirst(String name) {
        for (String p : PARENT_PREFIXES) if (name.startsWith(p)) return true;
        int dot = name.lastIndexOf('.');
        return dot >= 0 && JDK_PACKAGES.contains(name.substring(0, dot));
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) c = findClass(name);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes;
        try {
            bytes = readClassBytes(name);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (bytes == null) throw new ClassNotFoundException(name);
        // Only Mixin changes the bytes here; Fabric Loader also applies access wideners and strips
        // members marked for the other environment before Mixin runs.
        bytes = transformer().transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }

    /** Class bytes as the parent sees them, untransformed. */
    byte[] readClassBytes(String name) throws IOException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    boolean isDefinedHere(String name) {
        return findLoadedClass(name) != null;
    }

    @Override
    public URL getResource(String name) {
        return getParent().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return getParent().getResources(name);
    }

    private static IMixinTransformer transformer() {
        IMixinTransformer t = transformer;
        if (t != null) return t;
        synchronized (MixinLoader.class) {
            if (transformer == null) {
                if (starting) throw new IllegalStateException("class load needing Mixin while Mixin is starting");
                starting = true;
                try {
                    transformer = startMixin();
                } finally {
                    starting = false;
                }
            }
            return transformer;
        }
    }

    /** MixinBootstrap.init(), add each fabric.mod.json's "mixins" configs, then go INIT -> DEFAULT. */
    private static IMixinTransformer startMixin() {
        MixinBootstrap.init();
        try {
            // Every fabric.mod.json on the class path counts; Fabric Loader takes only those of
            // the mods it resolved and loads.
            Enumeration<URL> mods = MixinLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                try (Reader r = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(r).getAsJsonObject();
                    if (!mod.has("mixins")) continue;
                    for (JsonElement e : mod.getAsJsonArray("mixins")) {
                        // The environment key of an object entry is ignored, so a config meant for
                        // the server is added too; Fabric Loader adds it only on a matching side.
                        String name = e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString();
                        Mixins.addConfiguration(name);
                    }
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Mixin start failed", e);
        }
        IMixinTransformer t = StandinMixinService.transformer();
        if (t == null) throw new IllegalStateException("Mixin offered no IMixinTransformerFactory");
        return t;
    }
}
