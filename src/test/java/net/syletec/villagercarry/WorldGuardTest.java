/*
 * Runs with WorldGuard enabled and one region around the villager and the stone, with a single
 * member. Pickup and placement by anyone else are refused with not-allowed-here. The admin
 * permission skips the check, and so does worldguard-check: false once loaded.
 */
package net.syletec.villagercarry;

import static net.syletec.villagercarry.Host.text;
import static org.bukkit.inventory.EquipmentSlot.HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import com.sk89q.worldguard.WorldGuard;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WorldGuard regions refuse pickup and placement to players who may not build there. */
class WorldGuardTest {

    @Test
    void regionsRefuseNonMembersUnlessAdminOrTurnedOff(@TempDir Path dir) throws Exception {
        try (Host host = new Host(dir, null, true)) {
            Player member = host.user();
            Player outsider = host.user();
            // The box spans x and z from -5 to 5 and y from 60 to 70. It holds both the villager
            // at (0.5, 65, 0.5) and the placement spot above the stone.
            WorldGuard.getInstance().getPlatform().getRegionContainer()
                    .addRegion(new Location(host.world, -5, 60, -5), new Location(host.world, 5, 70, 5), member);
            Villager villager = host.villager();

            // Each player clicks only once, so the default cooldown never interferes.
            host.click(outsider, villager, HAND);
            assertEquals(List.of(text("not-allowed-here")), outsider.getMessages());
            assertTrue(villager.isValid());
            host.click(member, villager, HAND);
            assertFalse(villager.isValid());

            ItemStack egg = member.getInventory().getItemInMainHand();
            Player placer = host.user();
            // The egg changes hands, and the check applies to whoever places it.
            placer.getInventory().setItem(HAND, egg);
            host.place(placer, host.stone);
            assertEquals(List.of(text("not-allowed-here")), placer.getMessages());
            assertSame(egg, placer.getInventory().getItemInMainHand());

            Villager second = host.villager();
            // A non-member who holds villagercarry.admin as well as the use permission.
            host.click(host.player(Locale.ENGLISH, VillagerListener.USE, "villagercarry.admin"), second, HAND);
            assertFalse(second.isValid());

            Files.writeString(host.file("config.yml"), "worldguard-check: false\n");
            // load rereads config.yml, which turns the region check off.
            host.plugin.load();
            Villager third = host.villager();
            // A new non-member can now pick the villager up.
            host.click(host.user(), third, HAND);
            assertFalse(third.isValid());
        }
    }
}
