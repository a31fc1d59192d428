// Stand-in for Bukkit's Attribute: the attributes the plugin reads.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH
}
