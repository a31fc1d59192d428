/*
 * Checks that a player gets messages and egg text in their own locale. It also checks how Messages
 * merges the admin's properties files with the bundled ones and picks a default language.
 */
package net.syletec.villagercarry;

import static org.bukkit.inventory.EquipmentSlot.HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every message and the egg in the player's own language, from the files in the plugin folder. */
class MessagesTest {

    /**
     * Built from the language code alone, matching messages_tr.properties.
     */
    private static final Locale TURKISH = Locale.of("tr");

    @Test
    void playersAreToldInTheirOwnLanguage(@TempDir Path dir) throws Exception {
        try (Host host = new Host(dir, null, false)) {
            Villager villager = host.villager();
            villager.setTrading(true);
            Player turkish = host.player(TURKISH, VillagerListener.USE);
            Player english = host.user();
            // Two separate players, so neither click is held back by the other's cooldown, and
            // both are refused because the villager is trading.
            host.click(turkish, villager, HAND);
            host.click(english, villager, HAND);
            assertEquals(List.of("[VillagerCarry] Bu köylü şu anda biriyle ticaret yapıyor."), turkish.getMessages());
            assertEquals(List.of("[VillagerCarry] This villager is trading with someone."), english.getMessages());

            villager.setTrading(false);
            Player picker = host.player(TURKISH, VillagerListener.USE);
            host.click(picker, villager, HAND);
            ItemStack egg = picker.getInventory().getItemInMainHand();
            // The egg text follows the language of the player who picked it up.
            assertEquals("Köylü", Host.plain(egg.getItemMeta().customName()));
            assertEquals(List.of("Tür: Ova", "Yaş: Yetişkin"), Host.lore(egg).subList(0, 2));
        }
    }

    @Test
    void adminFilesFallBackToTheirBundledLanguageThenEnglish(@TempDir Path dir) throws Exception {
        try (Host host = new Host(dir, "default-language: de\n", false)) {
            Files.writeString(host.file("messages_tr.properties"), "placed=Bırakıldı\n");
            Files.writeString(host.file("messages_de.properties"), "placed=Abgesetzt\n");
            // A file with an empty language code, which read leaves out of its result.
            Files.writeString(host.file("messages_.properties"), "placed=Nobody's\n");
            Map<Locale, Map<String, String>> read = new Messages(host.plugin).read();

            assertEquals(Set.of(Locale.ENGLISH, TURKISH, Locale.GERMAN), read.keySet());
            // Keys the admin file lacks, such as egg-name, come from the bundled Turkish text,
            // still as MiniMessage markup.
            assertEquals(List.of("Bırakıldı", "<gold>Köylü"), List.of(read.get(TURKISH).get("placed"),
                    read.get(TURKISH).get("egg-name")));
            // German has no bundled file, so its missing egg-name falls back to English.
            assertEquals(List.of("Abgesetzt", "<gold>Villager"), List.of(read.get(Locale.GERMAN).get("placed"),
                    read.get(Locale.GERMAN).get("egg-name")));
            // Italian has no file, so the pick falls back to English.
            assertEquals(Locale.ENGLISH, Messages.pickDefault(read, Locale.ITALIAN));

            // The configured default language serves players whose language has no file.
            host.plugin.load();
            Player italian = host.player(Locale.ITALIAN);
            Messages.send(italian, "placed");
            // The Italian player gets German, the configured default, rather than English.
            assertEquals(List.of("Abgesetzt"), italian.getMessages());
        }
    }
}
