// Stand-in for the game's Item: a kind of item, one shared instance per id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class Item {
    private static final Map<String, Item> BY_ID = new HashMap<>();
    private final String id;
    private final String name;

    private Item(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The item with this id ("diamond_chestplate"), named from its id ("Diamond Chestplate"; "tnt" is "TNT"). */
    public static Item byId(String id) {
        return BY_ID.computeIfAbsent(id, k -> {
            if (k.equals("tnt")) return new Item(k, "TNT");
            StringBuilder sb = new StringBuilder();
            for (String part : k.split("_")) {
                if (sb.length() > 0) sb.append(' ');
                if (!part.isEmpty()) sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            return new Item(k, sb.toString());
        });
    }

    public String id() { return id; }
    public String name() { return name; }
    public Component getDefaultName() { return Component.literal(name); }

    /** Where a tooltip is shown. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
