/*
 * Runs two servers, one after the other, on the same plugins folder. The first checks the files
 * that enable writes and then edits one of them. The second checks that the edit survived and that
 * reload, through both the label and its alias, reads it.
 */
package net.syletec.villagercarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Enabling writes the default files and keeps an admin's copies, disabling cleans up. */
class LifecycleTest {

    @Test
    void enableWritesDefaultsKeepsEditsAndRegistersTheCommand(@TempDir Path dir) throws Exception {
        try (Host host = new Host(dir, null, false)) {
            for (String name : List.of("config.yml", "messages_en.properties", "messages_tr.properties")) {
                assertTrue(Files.exists(host.file(name)), name);
            }
            // WorldGuard was not enabled for this host, so there is no hook.
            assertNull(host.plugin.worldGuard());
            Files.writeString(host.file("messages_en.properties"), "reloaded=Edited\n");
        }
        // Disabled, the plugin's messages are out of the translator.
        assertEquals("villagercarry.reloaded", Host.text("reloaded"));

        try (Host host = new Host(dir, null, false)) {
            assertEquals("reloaded=Edited\n", Files.readString(host.file("messages_en.properties")));
            CommandSender console = host.server.getConsoleSender();
            assertTrue(host.server.dispatchCommand(console, "villagercarry reload"));
            assertTrue(host.server.dispatchCommand(console, "vcarry reload"));
            // Both reloads answer with the edited text, so the admin's file was read.
            assertEquals(List.of("Edited", "Edited"), console.getMessages());
        }
    }
}
