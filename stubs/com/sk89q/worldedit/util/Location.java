// Stand-in for WorldEdit's Location: a position in a world, as WorldEdit holds it.
package com.sk89q.worldedit.util;

import org.bukkit.World;

public record Location(World world, double x, double y, double z) {
}
