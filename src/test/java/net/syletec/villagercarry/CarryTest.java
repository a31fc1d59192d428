/*
 * Drives the plugin through Host's clicks and checks both directions of a carry. A pickup removes
 * the villager and puts a single-stack egg in the main hand, with lore that lists the villager's
 * state and trades. Placing that egg on a block top brings the same villager back, empties the
 * hand and writes the egg's id to used-eggs.txt, so a copy is refused even by a fresh server on
 * the same folder. Each refusal, whether by config, villager state, cooldown, spawner, room or bad
 * data, leaves the villager and the egg where they were.
 */
package net.syletec.villagercarry;

import static net.syletec.villagercarry.Host.lore;
import static net.syletec.villagercarry.Host.text;
import static org.bukkit.inventory.EquipmentSlot.HAND;
import static org.bukkit.inventory.EquipmentSlot.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.memory.MemoryKey;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A villager picked up into an egg and put back, and the rules that refuse either. */
class CarryTest {

    /** A librarian with a bed, a job site and one enchanted book trade. */
    private static Villager librarian(Host host) {
        // Stands at block centre (0.5, 65, 0.5) in the host world, north of the stone block.
        Villager villager = host.villager();
        villager.setProfession(Villager.Profession.LIBRARIAN);
        // Level 2 with 35 experience, which the egg's experience line reads back as 35/70.
        villager.setVillagerLevel(2);
        villager.setVillagerExperience(35);
        // Out of a maximum of 20, so the health line ends in 13/20.
        villager.setHealth(13);
        // Bed and job site are stored as memories, and the lore prints them as whole block
        // coordinates.
        villager.setMemory(MemoryKey.HOME, new Location(host.world, 3, 65, -2));
        villager.setMemory(MemoryKey.JOB_SITE, new Location(host.world, 1, 64, 2));
        ItemStack book = ItemStack.of(Material.ENCHANTED_BOOK);
        ((EnchantmentStorageMeta) book.getItemMeta()).addStoredEnchant(Enchantment.MENDING, 1, true);
        // After the result come uses 3, max uses 12 and 10 xp, which the lore reads back as 3/12
        // uses, 10 xp.
        villager.setRecipes(List.of(new MerchantRecipe(book, 3, 12, 10,
                List.of(ItemStack.of(Material.EMERALD, 24), ItemStack.of(Material.BOOK)))));
        return villager;
    }

    @Test
    void pickupTurnsTheVillagerIntoAnEggThatDescribesIt(@TempDir Path dir) throws Exception {
        // A null config leaves the plugin to write its default config, cooldown included.
        try (Host host = new Host(dir, null, false)) {
            Player player = host.user();
            host.click(player, librarian(host), HAND);

            // The picked-up villager is no longer in the world's entity list.
            assertEquals(List.of(), host.world.getEntities());
            ItemStack egg = player.getInventory().getItemInMainHand();
            // A max stack of one keeps each egg a single villager that cannot stack with another.
            assertEquals(1, egg.getItemMeta().getMaxStackSize());
            List<String> lore = lore(egg);
            // Bars are compared as plain text, so only the symbol count and the numbers after them
            // are checked here.
            assertEquals("Health: " + "❤".repeat(10) + " 13/20", lore.get(2));
            assertEquals("Experience: " + "|".repeat(20) + " 35/70", lore.get(4));
            assertEquals(List.of("Bed: 3, 65, -2", "Job site: 1, 64, 2"), lore.subList(7, 9));
            // Lore is turned into plain text without a translator, so item and enchantment names
            // appear as their translation keys.
            assertEquals("24 × item.minecraft.emerald + 1 × item.minecraft.book → 1 × item.minecraft.enchanted_book"
                    + " (enchantment.minecraft.mending enchantment.level.1)", lore.get(11));
            assertEquals("  3/12 uses, 10 xp", lore.get(12));
            // Pickup sends exactly one message to the player.
            assertEquals(List.of(text("picked-up")), player.getMessages());
        }
    }

    @Test
    void placingBringsTheSameVillagerBackOnceForEachEgg(@TempDir Path dir) throws Exception {
        ItemStack egg;
        // No cooldown, because this one player picks up, places and picks up again in quick
        // succession.
        try (Host host = new Host(dir, Host.NO_COOLDOWN, false)) {
            Player player = host.user();
            host.click(player, librarian(host), HAND);
            egg = player.getInventory().getItemInMainHand();
            // Placing on top of the stone at (0, 64, 3) puts the villager at the centre of the
            // block above, (0.5, 65, 3.5), with yaw 0.
            host.place(player, host.stone);

            Villager placed = (Villager) host.world.getEntities().get(0);
            Location at = placed.getLocation();
            assertEquals(List.of(0.5, 65.0, 3.5, 0f), List.of(at.getX(), at.getY(), at.getZ(), at.getYaw()));
            // The egg is used up, so the main hand is empty after placement.
            assertTrue(player.getInventory().getItemInMainHand().getType().isAir());
            // Index 1 comes after the picked-up message.
            assertEquals(text("placed"), player.getMessages().get(1));
            // Picked up again, it shows the same state and trades, with its old places forgotten.
            host.click(player, placed, HAND);
            List<String> lore = lore(egg);
            List<String> again = lore(player.getInventory().getItemInMainHand());
            // Lore entries 0 to 6 match the first egg.
            assertEquals(lore.subList(0, 7), again.subList(0, 7));
            assertEquals(List.of("Bed: none", "Job site: none"), again.subList(7, 9));
            // Entries 9 to 14, which include the trade, match as well.
            assertEquals(lore.subList(9, 15), again.subList(9, 15));
            // The spent egg's id, as EggFactory reads it from the item, is recorded in
            // used-eggs.txt in the plugin folder.
            assertTrue(Files.readAllLines(host.file("used-eggs.txt"))
                    .contains(new EggFactory(host.plugin).id(egg).toString()));
        }
        // A copy of the spent egg is taken away, also after a restart.
        try (Host host = new Host(dir, null, false)) {
            // This second server reuses the folder, so the first run's config.yml with cooldown 0
            // stays and the recorded ids still apply.
            Player player = host.user();
            // This is the egg object from the first run, which still carries its id.
            player.getInventory().setItem(HAND, egg);
            host.place(player, host.stone);
            // The copy is refused as invalid-egg, the hand is cleared and no villager is spawned.
            assertEquals(List.of(text("invalid-egg")), player.getMessages());
            assertTrue(player.getInventory().getItemInMainHand().getType().isAir());
            assertEquals(List.of(), host.world.getEntities());
        }
    }

    @Test
    void refusedPickupsLeaveTheVillager(@TempDir Path dir) throws Exception {
        // Only the world named world is enabled and babies are refused. No cooldown-ms is set, so
        // the default cooldown applies.
        try (Host host = new Host(dir, "worlds: [world]\nallow-babies: false\n", false)) {
            // A villager in a separate world, outside the worlds list.
            Villager elsewhere = new Villager(new Location(new World("other"), 0, 65, 0));
            Villager trading = host.villager();
            trading.setTrading(true);
            Villager leashed = host.villager();
            leashed.setLeashed(true);
            Villager baby = host.villager();
            baby.setBaby();
            // Each villager is paired with the message key its refusal should send, and the key
            // also labels the validity assertion.
            Map.of(elsewhere, "world-disabled", trading, "trading", leashed, "leashed", baby, "baby-disabled")
                    .forEach((villager, key) -> {
                        // A new player for each try, so one refusal's cooldown cannot silence the
                        // next.
                        Player player = host.user();
                        // Refusals cancel the event, so the usual villager interaction does not go
                        // ahead.
                        assertTrue(host.click(player, villager, HAND).isCancelled());
                        assertEquals(List.of(text(key)), player.getMessages());
                        assertTrue(villager.isValid(), key);
                    });

            // Within the cooldown of a refused try, the next is ignored without a word.
            Player player = host.user();
            host.click(player, trading, HAND);
            Villager free = host.villager();
            // This villager is free to carry, yet the click is refused in silence, since this
            // player's trading refusal just started the cooldown.
            host.click(player, free, HAND);
            assertEquals(List.of(text("trading")), player.getMessages());

            // Standing, a full hand, no permission or the off hand: the click goes on as usual.
            Player standing = host.user();
            standing.setSneaking(false);
            Player holding = host.user();
            holding.getInventory().setItem(HAND, ItemStack.of(Material.STONE));
            // The last player has no permissions at all.
            for (Player other : List.of(standing, holding, host.player(Locale.ENGLISH))) {
                assertFalse(host.click(other, free, HAND).isCancelled());
            }
            // An off-hand click is left alone, even from a sneaking player with an empty hand and
            // the use permission.
            assertFalse(host.click(host.user(), free, OFF_HAND).isCancelled());
            // None of these clicks removed the villager.
            assertTrue(free.isValid());
        }
    }

    @Test
    void refusedPlacementsKeepTheEggWhichNeverActsAsAnItem(@TempDir Path dir) throws Exception {
        // No cooldown, since one player picks up and then tries three placements.
        try (Host host = new Host(dir, Host.NO_COOLDOWN, false)) {
            Player player = host.user();
            // This villager stays in the world, and the egg comes from a second villager picked up
            // right away.
            Villager villager = host.villager();
            host.click(player, host.villager(), HAND);
            ItemStack egg = player.getInventory().getItemInMainHand();
            // A spawner block answers spawner-blocked instead of taking a villager.
            Block spawner = host.world.getBlockAt(5, 64, 5);
            spawner.setType(Material.SPAWNER);
            // Stone two blocks up leaves only y 65 free above this block, and placing there
            // answers no-room.
            Block roofed = host.world.getBlockAt(7, 64, 5);
            roofed.setType(Material.STONE);
            host.world.getBlockAt(7, 66, 5).setType(Material.STONE);

            host.place(player, spawner);
            host.place(player, roofed);
            // Overwrites the egg's data entry under the plugin's namespace with a bare id, so
            // placing on free stone reports error.
            egg.editMeta(meta -> meta.getPersistentDataContainer()
                    .set(new NamespacedKey(host.plugin, "data"), PersistentDataType.STRING, "{id: minecraft:villager}"));
            host.place(player, host.stone);
            // The three refused placements answer in order after the pickup message.
            assertEquals(List.of("picked-up", "spawner-blocked", "no-room", "error").stream().map(Host::text).toList(),
                    player.getMessages());
            // The very same item object is still held, so a refused placement neither consumes nor
            // replaces it.
            assertSame(egg, player.getInventory().getItemInMainHand());
            // Only the villager that was never picked up exists, so no placement spawned one.
            assertEquals(List.of(villager), host.world.getEntities());

            // From either hand, an egg is not used on an entity, in the air or by a dispenser.
            assertTrue(host.click(player, villager, HAND).isCancelled());
            // The egg moves to the off hand to show that the block covers both hands.
            player.getInventory().setItem(HAND, null);
            player.getInventory().setItem(OFF_HAND, egg);
            assertTrue(host.click(player, villager, OFF_HAND).isCancelled());
            // A right-click in the air carries no block and no face.
            PlayerInteractEvent use = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, egg, null, null, OFF_HAND);
            host.server.getPluginManager().callEvent(use);
            // DENY keeps the held item from being used.
            assertEquals(Event.Result.DENY, use.useItemInHand());
            // A dispenser event holding the egg is cancelled too, so the egg is not fired out.
            BlockDispenseEvent dispense = new BlockDispenseEvent(egg);
            host.server.getPluginManager().callEvent(dispense);
            assertTrue(dispense.isCancelled());
        }
    }
}
