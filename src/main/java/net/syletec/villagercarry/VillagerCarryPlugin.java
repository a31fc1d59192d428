package net.syletec.villagercarry;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Entry point, wires the plugin's parts together.
 */
public final class VillagerCarryPlugin extends JavaPlugin {

    private final Messages messages = new Messages(this);
    private Settings settings;
    private UsedEggs usedEggs;
    private WorldGuardHook worldGuard;

    @Override
    public void onEnable() {
        // Defaults are written before load so the config and message files exist to be read.
        saveDefaultConfig();
        messages.saveDefaults();
        if (!load()) {
            // Logged, the plugin keeps enabling on whatever did load.
            getSLF4JLogger().error("Could not read the configuration, using the defaults where needed.");
        }

        // Created after the config and messages so its errors can be logged with the right setup
        // in place.
        usedEggs = new UsedEggs(this);
        usedEggs.load();

        // The hook is only built when WorldGuard is present, so worldGuard() returns null
        // otherwise.
        if (getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            worldGuard = new WorldGuardHook();
            getSLF4JLogger().info("WorldGuard found, region build permission will be checked.");
        }

        EggFactory eggs = new EggFactory(this);
        getServer().getPluginManager().registerEvents(new VillagerListener(this, eggs), this);

        // Registers the admin command with its alias.
        getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, event ->
                event.registrar().register("villagercarry", "VillagerCarry admin command",
                        List.of("vcarry"), new CarryCommand(this)));
    }

    @Override
    public void onDisable() {
        if (usedEggs != null) {
            // Null when enabling failed before the list was created.
            usedEggs.close();
        }
        messages.unregister();
    }

    /**
     * Reads the config and every message file. Returns whether the messages loaded.
     */
    boolean load() {
        boolean ok = true;

        // Re-read from disk so a reload sees the admin's edits.
        reloadConfig();
        settings = Settings.from(getConfig());

        try {
            messages.apply(messages.read(), settings.defaultLocale());
        } catch (Exception ex) {
            // Runtime errors are caught too, a malformed properties file can throw one.
            getSLF4JLogger().error("Could not read the message files", ex);
            // Settings are still replaced; only the message step failed, and the previous store
            // stays when read fails before apply.
            ok = false;
        }

        return ok;
    }

    void reload(CommandSender sender) {
        Messages.send(sender, load() ? "reloaded" : "reload-failed");
    }

    public Settings settings() {
        return settings;
    }

    public UsedEggs usedEggs() {
        return usedEggs;
    }

    public WorldGuardHook worldGuard() {
        return worldGuard;
    }
}
