// Stand-in for Bukkit's Cancellable: once cancelled, handlers that ignore cancelled events are skipped.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
