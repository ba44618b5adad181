// Stand-in for the game's PlayerInfo: one entry of the tab list.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;
    private int latency;

    public PlayerInfo(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    public GameProfile getProfile() { return profile; }
    public int getLatency() { return latency; }
    /** Set by the server's player-info update. */
    public void setLatency(int latency) { this.latency = latency; }

    /** The default skin, with no cape. */
    public PlayerSkin getSkin() {
        return new PlayerSkin(new ClientAsset.ResourceTexture(Identifier.parse("entity/player/wide/steve")),
                null, null, PlayerModelType.WIDE, true);
    }
}
