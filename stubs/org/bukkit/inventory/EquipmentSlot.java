// Stand-in for Bukkit's EquipmentSlot: the hands an item can be held in.
package org.bukkit.inventory;

public enum EquipmentSlot {
    /**
     * Bukkit also has armor slots here.
     */
    HAND, OFF_HAND
}
