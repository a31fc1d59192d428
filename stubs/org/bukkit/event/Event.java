// Stand-in for Bukkit's Event: something that happened, handed to the listeners registered for it.
package org.bukkit.event;

public abstract class Event {

    /** Whether an action is denied, left to the server, or allowed. */
    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
