package net.syletec.villagercarry;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.CommandSourceStack;

/**
 * The /villagercarry admin command, whose one action is reload.
 */
final class CarryCommand implements BasicCommand {

    private final VillagerCarryPlugin plugin;

    CarryCommand(VillagerCarryPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSourceStack source, String[] args) {
        // Only exactly one argument, "reload" in any case, reloads; no argument or any other word
        // gets the usage line.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            plugin.reload(source.getSender());
            return;
        }
        // Command syntax is not translated, so the usage line stays out of the language files.
        source.getSender().sendMessage(Messages.mini("<red>Usage: /villagercarry reload"));
    }

    @Override
    public String permission() {
        // The host refuses senders without it before execute runs.
        return "villagercarry.admin";
    }
}
