// Stand-in for Bukkit's EntityType: the kinds of entity that a snapshot can hold, by their saved id.
package org.bukkit.entity;

public enum EntityType {
    VILLAGER("minecraft:villager");

    final String id;

    EntityType(String id) {
        this.id = id;
    }

    static EntityType byId(Object id) {
        for (EntityType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown entity id " + id);
    }
}
