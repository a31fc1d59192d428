// Stand-in for Bukkit's PluginManager: the loaded plugins by name, and the event handlers they registered.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {

    /** One listener method, with the plugin that registered it. */
    private record Handler(JavaPlugin plugin, Listener listener, Method method, EventHandler settings) {
    }

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Host side: the plugins, in the order they were enabled. */
    public List<JavaPlugin> getPlugins() {
        return List.copyOf(plugins.values());
    }

    /** Host side: a plugin counts as loaded from just before its onEnable until after its onDisable. */
    public void add(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public void remove(JavaPlugin plugin) {
        plugins.remove(plugin.getName());
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods count; Bukkit also finds private ones.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method, settings));
            }
        }
        // A stable sort keeps registration order within one priority.
        handlers.sort(Comparator.comparing(handler -> handler.settings().priority()));
    }

    /** Runs the handlers that take this event, by priority; once it is cancelled, skips those that ignore that. */
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || handler.settings().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            // A handler that throws stops the rest here; Bukkit logs the error and goes on.
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Could not pass an event to " + handler.plugin().getName(), ex);
            }
        }
    }
}
