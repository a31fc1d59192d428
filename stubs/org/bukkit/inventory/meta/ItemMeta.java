// Stand-in for Bukkit's ItemMeta: name, lore, stack size, hidden tooltip parts, enchantments, plugin data.
package org.bukkit.inventory.meta;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final PersistentDataContainer container = new PersistentDataContainer();
    private Component customName;
    private List<Component> lore = List.of();
    private Integer maxStackSize;

    public Component customName() {
        return customName;
    }

    public void customName(Component customName) {
        this.customName = customName;
    }

    public List<Component> lore() {
        return lore;
    }

    public void lore(List<Component> lore) {
        this.lore = List.copyOf(lore);
    }

    public Integer getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(Integer maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public Map<Enchantment, Integer> getEnchants() {
        return enchants;
    }

    /**
     * Ignores the restriction flag, which Bukkit uses to refuse out-of-range levels, and returns
     * true only for a new enchantment, where Bukkit also does so for a changed level.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return enchants.put(enchantment, level) == null;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }
}
