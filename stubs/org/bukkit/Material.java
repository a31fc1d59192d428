// Stand-in for Bukkit's Material: the block and item types that the plugin and its runs use.
package org.bukkit;

import java.util.Locale;

import net.kyori.adventure.translation.Translatable;

public enum Material implements Translatable {
    AIR, STONE, WATER, LAVA, SPAWNER, TRIAL_SPAWNER, VILLAGER_SPAWN_EGG, EMERALD, BOOK, ENCHANTED_BOOK;

    public boolean isAir() {
        return this == AIR;
    }

    @Override
    public String translationKey() {
        return "item.minecraft." + name().toLowerCase(Locale.ROOT);
    }
}
