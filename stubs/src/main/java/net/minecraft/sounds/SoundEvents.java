// Stand-in for the game's SoundEvents: the sounds the code plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = sound("block.note_block.pling");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = sound("ui.button.click");

    private SoundEvents() {}

    /**
     * The game registers these sounds, whereas here each holder is built directly.
     */
    private static Holder<SoundEvent> sound(String id) {
        return Holder.direct(id, new SoundEvent(Identifier.parse(id)));
    }
}
