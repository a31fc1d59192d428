// Stand-in for Bukkit's MemoryKey: a memory of a villager's brain, with the type of value it holds.
package org.bukkit.entity.memory;

import java.util.List;

import org.bukkit.Location;

public final class MemoryKey<T> {

    public static final MemoryKey<Location> HOME = new MemoryKey<>("home");
    public static final MemoryKey<Location> JOB_SITE = new MemoryKey<>("job_site");
    public static final MemoryKey<Location> POTENTIAL_JOB_SITE = new MemoryKey<>("potential_job_site");
    public static final MemoryKey<Location> MEETING_POINT = new MemoryKey<>("meeting_point");

    private final String name;

    private MemoryKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The location memories, which are all there are. */
    public static List<MemoryKey<Location>> values() {
        return List.of(HOME, JOB_SITE, POTENTIAL_JOB_SITE, MEETING_POINT);
    }
}
