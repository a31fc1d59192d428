// Stand-in for Bukkit's FileConfiguration: top-level YAML settings; an absent or mistyped key gives the default.
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

public final class FileConfiguration {

    private final Map<?, ?> values;

    public FileConfiguration(Map<?, ?> values) {
        this.values = values;
    }

    public List<String> getStringList(String path) {
        // Every element becomes text here, even a map or null, while Bukkit keeps only strings and
        // primitive wrappers.
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public String getString(String path, String def) {
        Object value = values.get(path);
        return value == null ? def : value.toString();
    }

    public long getLong(String path, long def) {
        return values.get(path) instanceof Number number ? number.longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }
}
