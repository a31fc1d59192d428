// Stand-in for Bukkit's EntitySnapshot: saved data as a tag, written as YAML flow text and read back. As on the
// server, getData() and Tag.remove(String) are public, which the plugin's SnapshotTrimmer reaches by reflection.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public final class EntitySnapshot {

    private final Tag data;

    EntitySnapshot(Map<String, Object> data) {
        this.data = new Tag(data);
    }

    @SuppressWarnings("unchecked")
    static EntitySnapshot parse(String text) {
        if (!(new Yaml().load(text) instanceof Map<?, ?> map)) {
            throw new IllegalArgumentException("Not an entity tag: " + text);
        }
        EntityType.byId(map.get("id"));
        return new EntitySnapshot((Map<String, Object>) map);
    }

    public Tag getData() {
        return data;
    }

    public EntityType getEntityType() {
        return EntityType.byId(data.get("id"));
    }

    public String getAsString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.FLOW);
        options.setWidth(Integer.MAX_VALUE);
        return new Yaml(options).dump(new LinkedHashMap<>(data)).trim();
    }

    /** Spawns a new entity with the saved state at the location. */
    public Entity createEntity(Location location) {
        return new Villager(location, data);
    }

    /** The saved data, by tag name. */
    public static final class Tag extends LinkedHashMap<String, Object> {

        Tag(Map<String, Object> values) {
            super(values);
        }

        public Object remove(String key) {
            return super.remove(key);
        }
    }
}
