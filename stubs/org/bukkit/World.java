// Stand-in for Bukkit's World: blocks by position, air until set, its entities and dropped items.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.key.Keyed;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public final class World implements Audience, Keyed {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ItemStack> drops = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public Key key() {
        return Key.key(name.toLowerCase(Locale.ROOT));
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), position -> new Block(this, x, y, z));
    }

    /** The live list: entities add themselves when they spawn and leave it on remove. */
    public List<Entity> getEntities() {
        // Bukkit hands out a fresh copy here, so changing it there does not change the world.
        return entities;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(item);
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
