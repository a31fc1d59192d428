// The start: does the host's part, on the stand-in server in stubs/, to show VillagerCarry at work.

import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

/** Loads the plugin, picks a villager up, puts it back, reloads from the console and shuts down. */
public final class Start {

    /**
     * Plays one round as a host would. It loads the plugin into a temporary plugins folder and
     * builds a world with one stone block, a farmer villager and a sneaking player. It then sends
     * a pickup click, a placement click and a reload, and prints what each side was told and what
     * the egg says.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(Files.createTempDirectory("plugins"));
        server.load();
        World world = new World("world");
        world.getBlockAt(0, 64, 3).setType(Material.STONE);
        Villager villager = new Villager(new Location(world, 0.5, 65, 0.5));
        villager.setProfession(Villager.Profession.FARMER);
        villager.sleep(new Location(world, 4, 65, 0));
        // One trade: three books for an emerald, at 0 of 12 uses and 2 xp, the argument order the
        // egg's lore reads back as uses/max and xp.
        villager.setRecipes(List.of(new MerchantRecipe(ItemStack.of(Material.EMERALD), 0, 12, 2,
                List.of(ItemStack.of(Material.BOOK, 3)))));
        Player player = new Player("Alex", new Location(world, 0.5, 65, 6.5), Locale.ENGLISH, "villagercarry.use");
        // Only a sneaking player's click picks a villager up, while a standing player's click goes
        // on as usual.
        player.setSneaking(true);

        server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player, villager, EquipmentSlot.HAND));
        // Kept before placing, because placing empties the main hand, and the egg's name and lore
        // are printed from this reference at the end.
        ItemStack egg = player.getInventory().getItemInMainHand();
        // The plugin refuses a second action within its default cooldown of a second.
        Thread.sleep(1100);
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, egg,
                world.getBlockAt(0, 64, 3), BlockFace.UP, EquipmentSlot.HAND));
        // Uses the short alias from the console, whose reload reply is among the console lines
        // printed below.
        server.dispatchCommand(server.getConsoleSender(), "vcarry reload");
        server.shutdown();

        player.getMessages().forEach(line -> System.out.println("Alex: " + line));
        server.getConsoleSender().getMessages().forEach(line -> System.out.println("Console: " + line));
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        System.out.println("Egg: " + plain.serialize(egg.getItemMeta().customName()));
        egg.getItemMeta().lore().forEach(line -> System.out.println("  " + plain.serialize(line)));
    }
}
