// Stand-in for Bukkit's Enchantment: an enchantment known by its key, named by the client's translations.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public final class Enchantment {

    private static final Map<String, Enchantment> BY_KEY = new HashMap<>();

    public static final Enchantment MENDING = new Enchantment("mending");

    private final String key;

    private Enchantment(String key) {
        this.key = key;
        BY_KEY.put(key, this);
    }

    /**
     * Returns the bare key text, while Bukkit's getKey returns a NamespacedKey that includes the
     * minecraft namespace.
     */
    public String getKey() {
        return key;
    }

    public static Enchantment byKey(String key) {
        return BY_KEY.get(key);
    }

    public Component displayName(int level) {
        return Component.translatable("enchantment.minecraft." + key)
                .append(Component.space())
                .append(Component.translatable("enchantment.level." + level))
                .color(NamedTextColor.GRAY);
    }
}
