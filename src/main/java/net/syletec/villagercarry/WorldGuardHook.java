package net.syletec.villagercarry;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Asks WorldGuard whether a player may build somewhere.
 *
 * <p>Kept apart so WorldGuard's classes are only loaded when WorldGuard is installed.</p>
 */
final class WorldGuardHook {

    /**
     * True when WorldGuard's regions let the player build at the location; call this only when
     * WorldGuard is installed.
     */
    boolean canBuild(Player player, Location location) {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                .testBuild(BukkitAdapter.adapt(location), WorldGuardPlugin.inst().wrapPlayer(player));
    }
}
