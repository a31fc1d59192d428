package net.syletec.villagercarry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.translation.GlobalTranslator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** The stand-in server with VillagerCarry loaded from plugin.yml, a world, and a player's clicks. */
final class Host implements AutoCloseable {

    /** No cooldown, so one player can act twice in a row. */
    static final String NO_COOLDOWN = "cooldown-ms: 0\n";

    final Server server;
    final VillagerCarryPlugin plugin;
    final World world = new World("world");
    /**
     * The block every placement in the tests targets.
     */
    final Block stone = world.getBlockAt(0, 64, 3);
    private final Path folder;

    /** Starts with config as the admin's config.yml, written first when it is not null. */
    Host(Path plugins, String config, boolean worldGuard) throws Exception {
        // The plugin's data folder, where its config, language files and record of used eggs live.
        folder = plugins.resolve("VillagerCarry");
        // Written before the server loads the plugin, so the plugin reads this file instead of
        // writing its default.
        if (config != null) {
            Files.createDirectories(folder);
            Files.writeString(folder.resolve("config.yml"), config);
        }
        server = new Server(plugins);
        // WorldGuard must be enabled before VillagerCarry loads, or the plugin has no WorldGuard
        // hook.
        if (worldGuard) {
            server.enable(new WorldGuardPlugin(), "WorldGuard");
        }
        plugin = (VillagerCarryPlugin) server.load();
        stone.setType(Material.STONE);
    }

    Path file(String name) {
        return folder.resolve(name);
    }

    /** A sneaking player south of the stone block, facing north. */
    Player player(Locale locale, String... permissions) {
        Player player = new Player("Alex", new Location(world, 0.5, 65, 6.5, -180f, 0f), locale, permissions);
        player.setSneaking(true);
        return player;
    }

    Player user() {
        // Only the use permission, never the admin one.
        return player(Locale.ENGLISH, VillagerListener.USE);
    }

    Villager villager() {
        // Every villager stands at the same spot, inside the region the WorldGuard test defines.
        return new Villager(new Location(world, 0.5, 65, 0.5));
    }

    PlayerInteractEntityEvent click(Player player, Entity entity, EquipmentSlot hand) {
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, entity, hand);
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** Right-clicks the top of a block with what the main hand holds. */
    void place(Player player, Block block) {
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                player.getInventory().getItemInMainHand(), block, BlockFace.UP, EquipmentSlot.HAND));
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** A message as an English player reads it. */
    static String text(String key) {
        // Rendered through the global translator, so it follows the plugin's messages as currently
        // registered; once the plugin is disabled, the key comes back as "villagercarry." and the
        // key.
        return plain(GlobalTranslator.render(Messages.msg(key), Locale.ENGLISH));
    }

    static List<String> lore(ItemStack item) {
        return item.getItemMeta().lore().stream().map(Host::plain).toList();
    }

    @Override
    public void close() {
        // Shutting down disables the plugin, which takes its messages out of the translator.
        server.shutdown();
    }
}
