// Stand-in for the game's ResourceManager: reads files from the resource packs.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    InputStream open(Identifier id) throws IOException;
}
