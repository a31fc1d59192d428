// Stand-in for Bukkit's Player: a command sender standing somewhere, with an inventory.
package org.bukkit.entity;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Unlike Bukkit's Player, this class is not an Entity, so it never joins its world's entity list.
 */
public final class Player extends CommandSender {

    private final UUID uuid = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Location location;
    private boolean sneaking;

    public Player(String name, Location location, Locale locale, String... permissions) {
        super(name, locale, false, permissions);
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }
}
