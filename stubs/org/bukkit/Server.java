// Stand-in for the Paper server: loads plugins into a plugins folder, runs their commands, disables them on shutdown.
package org.bukkit;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Server {

    private final Path pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final EntityFactory entityFactory = new EntityFactory();
    private final Commands commands = new Commands();
    private final CommandSender console = new CommandSender("CONSOLE", Locale.ENGLISH, true);

    public Server(Path pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    /** Creates the main class that plugin.yml on the class path names and enables it under its name. */
    public JavaPlugin load() throws IOException, ReflectiveOperationException {
        Map<?, ?> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        enable(plugin, (String) description.get("name"));
        return plugin;
    }

    /** Gives the plugin its folder, enables it, then lets it register its commands. */
    public void enable(JavaPlugin plugin, String name) {
        plugin.init(this, name, pluginsFolder.resolve(name).toFile());
        pluginManager.add(plugin);
        plugin.onEnable();
        plugin.getLifecycleManager().fire(LifecycleEvents.COMMANDS, () -> commands);
    }

    /** Disables the plugins, last enabled first. */
    public void shutdown() {
        List<JavaPlugin> plugins = pluginManager.getPlugins();
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).onDisable();
            pluginManager.remove(plugins.get(i));
        }
    }

    /** Runs a command line as the sender; false when there is no such command or the sender may not run it. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        BasicCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return false;
        }
        if (command.permission() != null && !sender.hasPermission(command.permission())) {
            sender.sendMessage(Component.text("You do not have permission to run this command."));
            return false;
        }
        command.execute(() -> sender, Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public EntityFactory getEntityFactory() {
        return entityFactory;
    }
}
