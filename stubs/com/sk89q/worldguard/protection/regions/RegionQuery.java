// Stand-in for WorldGuard's RegionQuery: answers about the regions as they were when it was made.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;

import java.util.List;

public final class RegionQuery {

    private final List<RegionContainer.Region> regions;

    RegionQuery(List<RegionContainer.Region> regions) {
        this.regions = regions;
    }

    /** Whether the player may build there: outside every region, or a member of each that holds it. */
    public boolean testBuild(Location location, LocalPlayer player) {
        // Membership only; WorldGuard itself also weighs flags and owners.
        return regions.stream().noneMatch(region -> region.contains(location)
                && !region.members().contains(player.uniqueId()));
    }
}
