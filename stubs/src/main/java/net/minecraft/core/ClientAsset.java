// Stand-in for the game's ClientAsset: a texture a skin points at.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {

    interface Texture extends ClientAsset {
        /** Where the texture file lives. */
        Identifier texturePath();
    }

    /** A texture named by id, found at textures/<path>.png. */
    record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {
        public ResourceTexture(Identifier id) {
            this(id, Identifier.fromNamespaceAndPath(id.namespace(), "textures/" + id.path() + ".png"));
        }
    }
}
