// Stand-in for WorldGuard's WorldGuardPlugin: a run enables it under the name "WorldGuard".
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class WorldGuardPlugin extends JavaPlugin {

    private static WorldGuardPlugin instance;

    @Override
    public void onEnable() {
        instance = this;
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player.getUniqueId());
    }
}
