// Stand-in for the game's ServerAddress: host and port parsed from "host[:port]".
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {

    public static ServerAddress parseString(String s) {
        int i = s.lastIndexOf(':');
        return i < 0 ? new ServerAddress(s, 25565) : new ServerAddress(s.substring(0, i), Integer.parseInt(s.substring(i + 1)));
    }
}
