// Stand-in for Bukkit's PlayerInventory: 36 slots and an off hand; the main hand is the selected slot.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public final class PlayerInventory {

    private static final int SELECTED = 0;

    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack offHand;

    /** An empty slot reads as an air stack. */
    public ItemStack getItem(EquipmentSlot slot) {
        ItemStack item = slot == EquipmentSlot.HAND ? slots[SELECTED] : offHand;
        return item == null ? ItemStack.of(Material.AIR) : item;
    }

    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        if (slot == EquipmentSlot.HAND) {
            slots[SELECTED] = item;
        } else {
            offHand = item;
        }
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null || slots[i].getType().isAir()) {
                return i;
            }
        }
        return -1;
    }

    /** Puts each stack into the first empty slot; returns, by argument index, those that found none. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = firstEmpty();
            if (free == -1) {
                leftover.put(i, items[i]);
            } else {
                slots[free] = items[i];
            }
        }
        return leftover;
    }
}
