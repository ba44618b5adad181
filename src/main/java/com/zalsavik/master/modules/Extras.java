/*
 * Groups small chat and HUD tools behind static factories and nested module classes. The factories
 * build TextHud or MultiHud modules whose lambdas receive the Minecraft instance and return the
 * lines to show. ChatCleaner and ChatAlerts expose methods that are handed incoming chat text, and
 * QuickKeys drains key presses each tick and turns them into server commands.
 */
package com.zalsavik.master.modules;

import com.zalsavik.master.Master;
import com.zalsavik.master.Module;
import com.zalsavik.master.MultiHud;
import com.zalsavik.master.TextHud;

import net.minecraft.client.Minecraft;

/** Small, low-risk tools grouped here. */
public final class Extras {
    private Extras() {
    }

    /** The entity you're looking at: name, health, distance. */
    public static Module targetInfo(int slot) {
        return new TextHud("target", "Target Info",
                "Name, health and distance of what is under your crosshair.", slot,
                Module.Category.HYPIXEL, mc -> {
            if (mc.player == null) return "Target: -";
            // Only living entities under the crosshair are shown, e.g. "Zombie  14.0/20  3.2m";
            // any other entity, or none, gives "Target: -".
            if (mc.crosshairPickEntity instanceof net.minecraft.world.entity.LivingEntity le)
                return String.format("%s  %.1f/%.0f  %.1fm",
                        le.getDisplayName().getString(), le.getHealth(), le.getMaxHealth(),
                        mc.player.distanceTo(le));
            return "Target: -";
        });
    }

    /** Count of key items in your inventory, matched by their names. */
    public static Module itemCounters(int slot) {
        // Each row pairs a substring to find in an item's hover name with the label to show; only
        // the first column is used for matching.
        String[][] keys = {
                {"Golden Apple", "Gapples"}, {"Ender Pearl", "Pearls"}, {"Arrow", "Arrows"},
                {"Fire Charge", "Fireballs"}, {"TNT", "TNT"}, {"Snowball", "Snowballs"},
        };
        return new MultiHud("counters", "Item Counters",
                "Counts of gapples, pearls, arrows and more in your inventory.", slot,
                Module.Category.HYPIXEL, mc -> {
            java.util.List<String> out = new java.util.ArrayList<>();
            if (mc.player == null) return java.util.List.of("Items: -");
            int[] n = new int[keys.length];
            var inv = mc.player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                var st = inv.getItem(i);
                if (st.isEmpty()) continue;
                String name = st.getHoverName().getString();
                // Matching is a substring test on the display name, so renamed items count too,
                // and a stack whose name holds several keys counts under each of those rows.
                for (int k = 0; k < keys.length; k++)
                    if (name.contains(keys[k][0])) n[k] += st.getCount();
            }
            for (int k = 0; k < keys.length; k++)
                if (n[k] > 0) out.add(keys[k][1] + ": " + n[k]);
            // Only nonzero counts are listed; when nothing matched, one placeholder line is
            // returned so the HUD is never empty.
            return out.isEmpty() ? java.util.List.of("Nothing carried") : out;
        });
    }

    /** Movement state: sprinting, sneaking or walking. */
    public static Module sprintIndicator(int slot) {
        return new TextHud("sprint_state", "Movement State", "Shows whether you are sprinting, sneaking or walking.", slot,
                mc -> {
            if (mc.player == null) return "-";
            // Sprinting is checked first, so it wins when both sprinting and sneaking are
            // reported.
            return mc.player.isSprinting() ? "Sprinting" : mc.player.isShiftKeyDown() ? "Sneaking" : "Walking";
        });
    }

    /**
     * Hides the join and leave chat lines from the guild, friends and the lobby queue.
     *
     * It only reads what already arrives at you: it sends nothing. Message blocks are listed in the settings and are off
     * by default except guild and queue.
     */
    public static final class ChatCleaner extends Module {
        /**
         * Patterns run against the trimmed line; GUILD and FRIEND need the line to start with the
         * prefix and end in "joined." or "left.".
         */
        private static final java.util.regex.Pattern GUILD =
                java.util.regex.Pattern.compile("^Guild > .* (joined|left)\\.$");
        private static final java.util.regex.Pattern FRIEND =
                java.util.regex.Pattern.compile("^Friend > .* (joined|left)\\.$");
        /**
         * Matches whole lines ending in "has joined (n/m)!" or "has quit!", e.g. "X has joined
         * (3/16)!".
         */
        private static final java.util.regex.Pattern QUEUE =
                java.util.regex.Pattern.compile("^.* has (joined \\(\\d+/\\d+\\)!|quit!)$");

        public ChatCleaner() {
            super("chat_clean", "Chat Cleaner", "Hides noisy chat lines (only reads the chat you already receive).",
                    Category.HYPIXEL, false);
            toggle("guild", "Guild join / leave", true);
            toggle("friend", "Friend join / leave", false);
            toggle("queue", "Game lobby join / quit (x/y)", true);
            toggle("mystery", "Mystery Box / Dust", false);
        }

        /**
         * True only when the line falls in an enabled category; always false while the module is
         * off. The mystery check is a plain substring test anywhere in the line.
         */
        public boolean shouldHide(String text) {
            if (!enabled()) return false;
            String t = text.trim();
            if (flag("guild") && GUILD.matcher(t).find()) return true;
            if (flag("friend") && FRIEND.matcher(t).find()) return true;
            if (flag("queue") && QUEUE.matcher(t).find()) return true;
            return flag("mystery") && (t.contains("Mystery Box") || t.contains("Mystery Dust"));
        }
    }

    /**
     * Small sound when you receive a private message or a party invite.
     *
     * It only reads the chat lines that already arrive at you, it doesn't send packets.
     */
    public static final class ChatAlerts extends Module {
        public ChatAlerts() {
            super("chat_alerts", "Chat Alerts", "Plays a sound for private messages and party invites.",
                    Category.HYPIXEL, false);
            toggle("pm", "Private messages", true);
            toggle("party", "Party invites", true);
        }

        public void onMessage(Minecraft mc, String text) {
            if (!enabled()) return;
            String t = text.trim();
            // A private message is recognised by a "From " prefix and a colon anywhere; pitch 1.9
            // sets it apart from the 1.2 party sound, and only one sound plays per line, with
            // private messages checked first.
            if (flag("pm") && t.startsWith("From ") && t.contains(":")) {
                Hypixel.beep(mc, 1.9f);
            } else if (flag("party") && t.contains("has invited you to join their party")) {
                Hypixel.beep(mc, 1.2f);
            }
        }
    }

    /**
     * Quick keys for common commands: {@code /lobby}, {@code /chat party} and {@code /chat all}.
     *
     * It sends nothing by itself: only when you press them.
     */
    public static final class QuickKeys extends Module {
        public QuickKeys() {
            super("quick_keys", "Quick Commands",
                    "F6 /lobby, F7 party chat, F8 all chat (change them in Controls).",
                    Category.HYPIXEL, false);
        }

        @Override
        public void tick(Minecraft mc) {
            // Without a connection or player no presses are drained, so they stay queued in the
            // key mappings until a later tick consumes them.
            if (mc == null || mc.getConnection() == null || mc.player == null) return;
            boolean on = enabled();
            send(mc, Master.lobbyKey, on, "lobby");
            send(mc, Master.partyKey, on, "chat party");
            send(mc, Master.allKey, on, "chat all");
        }

        /** Consumes every press; sends the command only when the module is on and no screen is open. */
        private static void send(Minecraft mc, net.minecraft.client.KeyMapping key,
                                 boolean on, String cmd) {
            if (key == null) return;
            // Every queued click is drained each time, even when off or a screen is open, so
            // presses made then are discarded rather than firing later.
            while (key.consumeClick()) {
                if (!on || mc.gui.screen() != null) continue;
                mc.getConnection().sendCommand(cmd);
            }
        }
    }
}
