// Stand-in for Bukkit's PersistentDataType: how a value is kept on an item; only text is needed.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
