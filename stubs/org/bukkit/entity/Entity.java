// Stand-in for Bukkit's Entity: it joins its world's entities on spawn and leaves them on remove.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.sound.Sound;

import org.bukkit.Location;
import org.bukkit.World;

public abstract class Entity implements Sound.Emitter {

    private final UUID uuid = UUID.randomUUID();
    private Location location;
    private Entity vehicle;
    private boolean removed;

    protected Entity(Location location) {
        this.location = location.clone();
        location.getWorld().getEntities().add(this);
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

    public void setRotation(float yaw, float pitch) {
        location = new Location(getWorld(), location.getX(), location.getY(), location.getZ(), yaw, pitch);
    }

    public boolean isValid() {
        return !removed;
    }

    public boolean isDead() {
        return removed;
    }

    public void remove() {
        removed = true;
        getWorld().getEntities().remove(this);
    }

    /**
     * Always returns true and only sets the rider's vehicle, while Bukkit can fail to mount and
     * then returns false.
     */
    public boolean addPassenger(Entity passenger) {
        passenger.vehicle = this;
        return true;
    }

    /** Sets every rider down; the riders are the entities whose vehicle this is. */
    public boolean eject() {
        List<Entity> riders = getWorld().getEntities().stream().filter(entity -> entity.vehicle == this).toList();
        riders.forEach(Entity::leaveVehicle);
        return !riders.isEmpty();
    }

    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    public boolean leaveVehicle() {
        boolean riding = vehicle != null;
        vehicle = null;
        return riding;
    }

    public EntitySnapshot createSnapshot() {
        Map<String, Object> tag = new LinkedHashMap<>();
        save(tag);
        return new EntitySnapshot(tag);
    }

    /** Writes what every entity saves; a kind of entity adds its own data after it. */
    protected void save(Map<String, Object> tag) {
        tag.put("Pos", List.of(location.getX(), location.getY(), location.getZ()));
        tag.put("Rotation", List.of(location.getYaw(), location.getPitch()));
        // Motion is always saved as zero because this stub has no velocity, while the server saves
        // the entity's real velocity.
        tag.put("Motion", List.of(0.0, 0.0, 0.0));
        tag.put("UUID", uuid.toString());
    }
}
