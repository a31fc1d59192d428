// Stand-in for Bukkit's NamespacedKey: a key in a plugin's namespace, equal by value.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String value) {

    /**
     * Unlike Bukkit, which throws on characters a key may not hold, the key is not checked.
     */
    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }
}
