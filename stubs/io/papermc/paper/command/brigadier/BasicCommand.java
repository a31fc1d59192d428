// Stand-in for Paper's BasicCommand: a command that takes its arguments as plain words.
package io.papermc.paper.command.brigadier;

public interface BasicCommand {

    void execute(CommandSourceStack commandSourceStack, String[] args);

    /** The permission a sender needs, {@code null} for none; the server checks it. */
    default String permission() {
        return null;
    }
}
