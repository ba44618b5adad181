// Stand-in for the game's Identifier: a namespace and a path, written "namespace:path".
package net.minecraft.resources;

public record Identifier(String namespace, String path) {

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** "ns:path", or "minecraft:path" when no namespace is given. */
    public static Identifier parse(String s) {
        int i = s.indexOf(':');
        return i < 0 ? new Identifier("minecraft", s) : new Identifier(s.substring(0, i), s.substring(i + 1));
    }

    public String getPath() { return path; }

    public String getNamespace() { return namespace; }

    public Identifier withPrefix(String prefix) { return new Identifier(namespace, prefix + path); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
