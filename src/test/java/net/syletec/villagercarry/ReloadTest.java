/*
 * Checks that only admins can reload and that a reload applies a changed config. It also checks
 * that an unreadable messages file makes reload report failure while the old texts stay in use.
 */
package net.syletec.villagercarry;

import static org.bukkit.inventory.EquipmentSlot.HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The admin's reload command. */
class ReloadTest {

    @Test
    void reloadAppliesEditsAndKeepsOldMessagesWhenAFileIsBroken(@TempDir Path dir) throws Exception {
        try (Host host = new Host(dir, null, false)) {
            Player admin = host.player(Locale.ENGLISH, "villagercarry.admin");
            Player user = host.user();
            // Not yet in effect, because config changes take hold at reload.
            Files.writeString(host.file("config.yml"), "worlds: [world_nether]\n");

            // Without villagercarry.admin, the server refuses the command.
            assertFalse(host.server.dispatchCommand(user, "vcarry reload"));
            assertTrue(host.server.dispatchCommand(admin, "vcarry reload"));
            assertEquals(List.of(Host.text("reloaded")), admin.getMessages());
            Villager villager = host.villager();
            host.click(user, villager, HAND);
            // Index 1, because the refused command left a message first, and the reloaded world
            // list now excludes world.
            assertEquals(Host.text("world-disabled"), user.getMessages().get(1));
            assertTrue(villager.isValid());

            String reloaded = Host.text("reloaded");
            // A malformed unicode escape, so reading this file fails.
            Files.writeString(host.file("messages_en.properties"), "reloaded=\\uZZZZ\n");
            host.server.dispatchCommand(admin, "vcarry reload");
            assertEquals(Host.text("reload-failed"), admin.getMessages().get(1));
            // The English text, captured before the broken write, is unchanged.
            assertEquals(reloaded, Host.text("reloaded"));
        }
    }
}
