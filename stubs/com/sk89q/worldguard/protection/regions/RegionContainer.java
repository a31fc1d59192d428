// Stand-in for WorldGuard's RegionContainer: boxes of blocks in worlds, each with the players who may build in it.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class RegionContainer {

    /** A box from one corner block to the other, both inside, and its members. */
    record Region(Location min, Location max, Set<UUID> members) {

        boolean contains(com.sk89q.worldedit.util.Location at) {
            return at.world() == min.getWorld()
                    && min.getBlockX() <= at.x() && at.x() < max.getBlockX() + 1
                    && min.getBlockY() <= at.y() && at.y() < max.getBlockY() + 1
                    && min.getBlockZ() <= at.z() && at.z() < max.getBlockZ() + 1;
        }
    }

    private final List<Region> regions = new ArrayList<>();

    /** Defines a region between two corners, which must be the lower and the upper one. */
    public void addRegion(Location min, Location max, Player... members) {
        // Not part of WorldGuard, whose regions are added through each world's region manager.
        regions.add(new Region(min, max, Stream.of(members).map(Player::getUniqueId).collect(Collectors.toSet())));
    }

    public RegionQuery createQuery() {
        return new RegionQuery(List.copyOf(regions));
    }
}
