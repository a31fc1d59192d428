// Stand-in for Bukkit's BlockDispenseEvent: a dispenser is about to fire an item.
package org.bukkit.event.block;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public final class BlockDispenseEvent extends Event implements Cancellable {

    private final ItemStack item;
    private boolean cancelled;

    public BlockDispenseEvent(ItemStack item) {
        this.item = item;
    }

    /**
     * Returns the stack itself, while Bukkit's getItem returns a clone of it.
     */
    public ItemStack getItem() {
        return item;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
