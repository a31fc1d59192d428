// Stand-in for WorldGuard's LocalPlayer: a player as WorldGuard knows them, by unique id.
package com.sk89q.worldguard;

import java.util.UUID;

public record LocalPlayer(UUID uniqueId) {
}
