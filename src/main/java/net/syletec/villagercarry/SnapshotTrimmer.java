package net.syletec.villagercarry;

import java.lang.reflect.Method;
import java.util.List;

import org.bukkit.entity.EntitySnapshot;

/**
 * Strips tags tied to the villager's old place and state out of a villager snapshot.
 *
 * <p>Reaching the tag needs reflection because the API offers no way to edit the
 * snapshot data.</p>
 */
final class SnapshotTrimmer {

    /**
     * The top-level tags removed from the snapshot.
     */
    static final List<String> REMOVED = List.of(
            // AI memories
            "Brain",
            // Where the villager was sleeping
            "sleeping_pos",
            // world references
            "Pos",
            // movement and frame
            "Motion", "Rotation", "fall_distance", "FallDistance",
            "Fire", "Air", "OnGround", "PortalCooldown",
            // combat state
            "HurtTime", "DeathTime", "FallFlying",
            "last_hurt_by_player", "last_hurt_by_player_memory_time", "last_hurt_by_mob",
            "ticks_since_last_hurt_by_mob",
            "current_impulse_context_reset_grace_time", "current_explosion_impact_pos",
            // uuid and world references
            "UUID", "WorldUUIDLeast", "WorldUUIDMost",
            // server-specific markers
            "Paper.Origin", "Paper.OriginWorld", "Bukkit.updateLevel");

    private SnapshotTrimmer() {
    }

    /**
     * Deletes the stale tags. Nothing is touched when the tag handle can not be
     * reached.
     *
     * @return {@code true} when the tag could be reached, {@code false} otherwise
     */
    static boolean trim(EntitySnapshot snapshot) {
        try {
            // Both the data accessor and its remove method are found at runtime; any failure
            // leaves the snapshot as it was or only partly trimmed and reports false.
            Object tag = snapshot.getClass().getMethod("getData").invoke(snapshot);
            Method remove = tag.getClass().getMethod("remove", String.class);
            // Removing a tag that is absent is expected to be harmless, so the list can hold tags
            // only some versions write.
            for (String key : REMOVED) {
                remove.invoke(tag, key);
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return false;
        }
    }
}
