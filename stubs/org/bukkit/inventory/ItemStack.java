// Stand-in for Bukkit's ItemStack: one item type, an amount and its meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public final class ItemStack {

    private final Material type;
    private final int amount;
    private final ItemMeta meta;

    private ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta() : new ItemMeta();
    }

    public static ItemStack of(Material type) {
        return of(type, 1);
    }

    public static ItemStack of(Material type, int amount) {
        return new ItemStack(type, amount);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Gives the item's own meta, so changes take effect at once, where Bukkit gives a copy that
     * must be set back with setItemMeta.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    public boolean editMeta(Consumer<? super ItemMeta> consumer) {
        consumer.accept(meta);
        return true;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return meta.getPersistentDataContainer();
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta.getEnchants();
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        meta.addEnchant(enchantment, level, true);
    }

    /** The custom name, else the item's own name in the viewer's language. */
    public Component effectiveName() {
        return meta.customName() != null ? meta.customName() : Component.translatable(type);
    }

    /** The saved form, as it stands in a villager's trades. */
    public Map<String, Object> serialize() {
        // Writes id, count and enchantment keys, not the type, amount and meta entries of Bukkit's
        // own serialized form.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", type.name());
        map.put("count", amount);
        map.put("enchantments", keys(meta.getEnchants()));
        if (meta instanceof EnchantmentStorageMeta book) {
            map.put("stored_enchantments", keys(book.getStoredEnchants()));
        }
        return map;
    }

    public static ItemStack deserialize(Map<?, ?> map) {
        ItemStack item = of(Material.valueOf((String) map.get("id")), (Integer) map.get("count"));
        ((Map<?, ?>) map.get("enchantments")).forEach((key, level) ->
                item.addUnsafeEnchantment(Enchantment.byKey((String) key), (Integer) level));
        if (map.get("stored_enchantments") instanceof Map<?, ?> stored) {
            stored.forEach((key, level) -> ((EnchantmentStorageMeta) item.meta)
                    .addStoredEnchant(Enchantment.byKey((String) key), (Integer) level, true));
        }
        return item;
    }

    private static Map<String, Integer> keys(Map<Enchantment, Integer> enchants) {
        Map<String, Integer> map = new LinkedHashMap<>();
        enchants.forEach((enchantment, level) -> map.put(enchantment.getKey(), level));
        return map;
    }
}
