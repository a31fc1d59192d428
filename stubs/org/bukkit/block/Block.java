// Stand-in for Bukkit's Block: one block of a world; only air and liquids can be walked through.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public final class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    /**
     * Only records the type, while Bukkit's setType also updates the block in the world and
     * applies physics.
     */
    public void setType(Material type) {
        this.type = type;
    }

    public boolean isLiquid() {
        return type == Material.WATER || type == Material.LAVA;
    }

    public boolean isPassable() {
        return type.isAir() || isLiquid();
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public World getWorld() {
        return world;
    }
}
