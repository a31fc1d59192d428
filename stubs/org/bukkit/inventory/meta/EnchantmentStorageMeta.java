// Stand-in for Bukkit's EnchantmentStorageMeta: an enchanted book stores enchantments rather than bears them.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public final class EnchantmentStorageMeta extends ItemMeta {

    private final Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    public Map<Enchantment, Integer> getStoredEnchants() {
        return stored;
    }

    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The flag is ignored; Bukkit checks levels unless it is set, and also returns true on a
        // changed level.
        return stored.put(enchantment, level) == null;
    }
}
