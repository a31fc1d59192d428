// Stand-in for Bukkit's Listener: marks a class whose {@link EventHandler} methods take events.
package org.bukkit.event;

public interface Listener {
}
