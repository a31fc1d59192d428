package net.syletec.villagercarry;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntitySnapshot;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.memory.MemoryKey;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Two interactions: sneak-right-click a villager to put them in your hand,
 * right-click a block with our egg to put them back where you're aiming.
 */
public final class VillagerListener implements Listener {

    static final String USE = "villagercarry.use";

    /** Separate sounds for pickup and placement. */
    private static final Sound PICKUP_SOUND =
            Sound.sound(Key.key("entity.item.pickup"), Sound.Source.PLAYER, 0.8f, 1.0f);
    private static final Sound PLACE_SOUND =
            Sound.sound(Key.key("entity.villager.celebrate"), Sound.Source.NEUTRAL, 1.0f, 1.0f);

    private final VillagerCarryPlugin plugin;
    private final EggFactory eggs;

    /**
     * Last pickup or placement time per player, in epoch milliseconds; both actions share one
     * cooldown. Entries are dropped when the player quits.
     */
    private final Map<UUID, Long> lastAction = new ConcurrentHashMap<>();

    /** So a failing POI release is only warned about once. */
    private boolean poiWarned;

    public VillagerListener(VillagerCarryPlugin plugin, EggFactory eggs) {
        this.plugin = plugin;
        this.eggs = eggs;
    }

    // ------------------------------------------------------------------ pickup

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItem(event.getHand());

        // Checked for both hands before the main-hand filter, so an off-hand egg also never
        // touches an entity.
        if (eggs.isEgg(hand)) {
            event.setCancelled(true);
            return;
        }
        if (event.getHand() != EquipmentSlot.HAND) {
            // Only the main hand picks up.
            return;
        }
        if (!(event.getRightClicked() instanceof Villager villager)) {
            return;
        }

        // Pickup needs sneaking with an empty main hand.
        if (!player.isSneaking() || !player.getInventory().getItemInMainHand().getType().isAir()) {
            return;
        }
        if (!player.hasPermission(USE)) {
            return;
        }

        // Cancelled as soon as the player means to pick up, so the click no longer opens trading
        // even when a later check refuses.
        event.setCancelled(true);

        // The villager may already be gone.
        if (!villager.isValid() || villager.isDead()) {
            return;
        }

        if (!plugin.settings().worldAllowed(villager.getWorld())) {
            Messages.send(player, "world-disabled");
            return;
        }
        // The cooldown is checked last among the cheap checks, but it records the attempt time
        // even if a later check refuses.
        if (onCooldown(player)) {
            return;
        }
        if (villager.isTrading()) {
            Messages.send(player, "trading");
            return;
        }
        if (villager.isLeashed()) {
            Messages.send(player, "leashed");
            return;
        }
        if (!villager.isAdult() && !plugin.settings().allowBabies()) {
            Messages.send(player, "baby-disabled");
            return;
        }
        if (!protectionAllows(player, villager.getLocation())) {
            Messages.send(player, "not-allowed-here");
            return;
        }
        // A full inventory would mean dropping the egg, so pickup is refused while the villager is
        // still untouched.
        if (player.getInventory().firstEmpty() == -1) {
            Messages.send(player, "inventory-full");
            return;
        }

        // Passengers, vehicle and bed are cleared so the snapshot holds the villager alone and
        // awake.
        villager.eject();
        if (villager.isInsideVehicle()) {
            villager.leaveVehicle();
        }
        if (villager.isSleeping()) {
            villager.wakeup();
        }

        EntitySnapshot snapshot = villager.createSnapshot();
        if (snapshot == null) {
            // Never remove the villager without a snapshot to restore it from.
            Messages.send(player, "error");
            return;
        }
        ItemStack egg = eggs.create(villager, snapshot, player.locale());

        // Release the POIs while the villager still exists.
        releasePois(villager);
        // Removal comes only after the egg and snapshot exist, so a failure earlier never loses
        // the villager.
        villager.remove();

        // Anything addItem could not place, for instance if the free slot filled in the meantime,
        // is dropped at the player's feet.
        player.getInventory().addItem(egg).values()
                .forEach(leftover -> player.getWorld().dropItemNaturally(player.getLocation(), leftover));

        player.playSound(PICKUP_SOUND);
        Messages.send(player, "picked-up");
        log(player, "picked up", villager);
    }

    // ------------------------------------------------------------- release

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        if (!eggs.isEgg(item)) {
            return;
        }

        // Remember whether something else already denied this block click.
        boolean deniedByOther = event.useItemInHand() == Event.Result.DENY
                && event.getAction() == Action.RIGHT_CLICK_BLOCK
                && event.useInteractedBlock() == Event.Result.DENY;

        // The egg is never used as an item or on the clicked block.
        event.setUseItemInHand(Event.Result.DENY);
        event.setUseInteractedBlock(Event.Result.DENY);

        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null
                || event.getHand() == null) {
            return;
        }
        // Returns only after the denials are set, so the egg still does nothing when another
        // plugin blocked the click.
        if (deniedByOther) {
            return;
        }
        Player player = event.getPlayer();
        if (!player.hasPermission(USE)) {
            return;
        }

        // No villagers are placed on spawners.
        Block clicked = event.getClickedBlock();
        if (clicked.getType() == Material.SPAWNER
                || clicked.getType() == Material.TRIAL_SPAWNER) {
            Messages.send(player, "spawner-blocked");
            return;
        }

        if (!plugin.settings().worldAllowed(clicked.getWorld())) {
            Messages.send(player, "world-disabled");
            return;
        }
        if (onCooldown(player)) {
            return;
        }

        // Place into the clicked block if it can be entered, otherwise next to it.
        Block target = (clicked.isPassable() && !clicked.isLiquid())
                ? clicked
                : clicked.getRelative(event.getBlockFace());
        if (!fits(target)) {
            Messages.send(player, "no-room");
            return;
        }

        // Adding 0.5 to x and z centres the villager in the block; y stays on the block's floor.
        Location at = target.getLocation().add(0.5, 0, 0.5);
        // Face the player.
        at.setYaw(player.getLocation().getYaw() + 180f);
        if (!protectionAllows(player, at)) {
            Messages.send(player, "not-allowed-here");
            return;
        }

        // Captured before anything can clear the slot.
        EquipmentSlot slot = event.getHand();

        UUID id = eggs.id(item);
        // Eggs without an id, or whose id was already spent, are taken away without spawning
        // anything.
        if (id == null || plugin.usedEggs().isUsed(id)) {
            player.getInventory().setItem(slot, null);
            Messages.send(player, "invalid-egg");
            return;
        }

        /*
         * Spawn first, take the egg second: the egg is only consumed once a
         * villager has come out.
         */
        Entity spawned;
        // The egg is only removed after this succeeds, so a failure below leaves it in the hand
        // for another try.
        try {
            EntitySnapshot snapshot = plugin.getServer().getEntityFactory()
                    .createEntitySnapshot(eggs.data(item));
            spawned = snapshot.createEntity(at);
        } catch (RuntimeException ex) {
            // Unreadable egg data throws rather than returning null.
            plugin.getSLF4JLogger().warn("Could not read a villager egg ({}): {}",
                    player.getName(), ex.getMessage());
            spawned = null;
        }

        // Egg data that yields some other entity type is removed again, so only villagers come
        // out.
        if (!(spawned instanceof Villager villager)) {
            if (spawned != null) {
                spawned.remove();
            }
            Messages.send(player, "error");
            return;
        }

        // Forget the places the villager knew at its old location.
        villager.setMemory(MemoryKey.HOME, null);
        villager.setMemory(MemoryKey.JOB_SITE, null);
        villager.setMemory(MemoryKey.POTENTIAL_JOB_SITE, null);
        villager.setMemory(MemoryKey.MEETING_POINT, null);

        villager.setRotation(at.getYaw(), 0f);

        // Marked used before the slot is cleared, so a copy of this egg elsewhere is rejected on
        // its next use and removed.
        plugin.usedEggs().markUsed(id);
        // The hand can have changed while we were creating the entity.
        ItemStack inSlot = player.getInventory().getItem(slot);
        // Only the egg with the same id is cleared, so a different item that has moved into the
        // slot is left alone.
        if (eggs.isEgg(inSlot) && id.equals(eggs.id(inSlot))) {
            player.getInventory().setItem(slot, null);
        }

        villager.getWorld().playSound(PLACE_SOUND, villager);
        Messages.send(player, "placed");
        log(player, "placed", villager);
    }

    /**
     * Dispensers never use an egg.
     */
    @EventHandler(ignoreCancelled = true)
    public void onDispense(BlockDispenseEvent event) {
        if (eggs.isEgg(event.getItem())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        lastAction.remove(event.getPlayer().getUniqueId());
    }

    // ------------------------------------------------------------------ checks

    private boolean onCooldown(Player player) {
        long now = System.currentTimeMillis();
        Long last = lastAction.get(player.getUniqueId());
        // Refused while less than cooldownMs has passed; with 1000 ms, a second action 400 ms
        // after the first is ignored and keeps the old timestamp.
        if (last != null && now - last < plugin.settings().cooldownMs()) {
            return true;
        }
        lastAction.put(player.getUniqueId(), now);
        return false;
    }

    private boolean protectionAllows(Player player, Location at) {
        // The admin permission skips the WorldGuard check completely.
        if (player.hasPermission("villagercarry.admin")) {
            return true;
        }
        WorldGuardHook worldGuard = plugin.worldGuard();
        // If there is no WorldGuard hook, or the check is turned off in settings, every location
        // is allowed.
        if (worldGuard == null || !plugin.settings().worldGuardCheck()) {
            return true;
        }
        return worldGuard.canBuild(player, at);
    }

    private void log(Player player, String action, Villager villager) {
        if (!plugin.settings().log()) {
            return;
        }
        Location loc = villager.getLocation();
        plugin.getSLF4JLogger().info("{} {} a villager: {} {} level {} ({} {}, {}, {})",
                player.getName(), action,
                villager.getProfession().key().value(),
                villager.getVillagerType().key().value(),
                villager.getVillagerLevel(),
                loc.getWorld().key().value(),
                loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    /** Both the block and the one above it must be passable and not liquid. */
    private static boolean fits(Block block) {
        // A villager is two blocks tall, so the block above must also be free.
        Block up = block.getRelative(BlockFace.UP);
        return block.isPassable() && !block.isLiquid()
                && up.isPassable() && !up.isLiquid();
    }

    /**
     * Frees the villager's workstation and bed through the server internals,
     * which have no public API; warns once if that is not available.
     */
    private void releasePois(Villager villager) {
        try {
            // These methods are looked up by name at run time; any failure, including a missing
            // method, falls into the catch.
            Object handle = villager.getClass().getMethod("getHandle").invoke(villager);
            handle.getClass().getMethod("releaseAllPois").invoke(handle);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // Only the first failure is logged, so a missing method does not flood the log on
            // every pickup.
            if (!poiWarned) {
                poiWarned = true;
                plugin.getSLF4JLogger().warn(
                        "Could not release the villager's workstation/bed: {}", ex.toString());
            }
        }
    }
}
