// Stand-in for Bukkit's EntityFactory: reads entity snapshots back from their text form.
package org.bukkit.entity;

public final class EntityFactory {

    /** Throws a RuntimeException when the text does not hold an entity. */
    public EntitySnapshot createEntitySnapshot(String input) {
        return EntitySnapshot.parse(input);
    }
}
