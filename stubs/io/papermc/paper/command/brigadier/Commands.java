// Stand-in for Paper's Commands registrar: the server's commands by label and alias.
package io.papermc.paper.command.brigadier;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class Commands {

    private final Map<String, BasicCommand> commands = new HashMap<>();

    public void register(String label, String description, Collection<String> aliases, BasicCommand basicCommand) {
        commands.put(label, basicCommand);
        aliases.forEach(alias -> commands.put(alias, basicCommand));
    }

    /** Host side: the command a label or alias runs, {@code null} when there is none. */
    public BasicCommand get(String label) {
        return commands.get(label);
    }
}
