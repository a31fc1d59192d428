// Stand-in for Bukkit's CommandSender: the console, which may do anything, or a player; it keeps what it is told
// as plain text, rendered in its own language.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.translation.GlobalTranslator;

public class CommandSender implements Audience {

    private final String name;
    private final Locale locale;
    private final Set<String> permissions;
    private final boolean console;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name, Locale locale, boolean console, String... permissions) {
        this.name = name;
        this.locale = locale;
        this.console = console;
        this.permissions = Set.of(permissions);
    }

    public String getName() {
        return name;
    }

    public Locale locale() {
        return locale;
    }

    public boolean hasPermission(String permission) {
        return console || permissions.contains(permission);
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(PlainTextComponentSerializer.plainText().serialize(GlobalTranslator.render(message, locale)));
    }

    /** What the sender was told, oldest first. */
    public List<String> getMessages() {
        return messages;
    }
}
