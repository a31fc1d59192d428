package net.syletec.villagercarry;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The set of egg ids that were already used.
 *
 * <p>Lookups are a hash lookup in memory, new ids are appended to the file, one
 * line per egg, by a single background thread off the tick.</p>
 */
public final class UsedEggs {

    private final VillagerCarryPlugin plugin;
    private final Path file;
    /**
     * Concurrent set because lookups come from the server thread while the writer thread runs
     * alongside.
     */
    private final Set<UUID> used = ConcurrentHashMap.newKeySet();
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "VillagerCarry-writer");
        // Daemon so a stuck write cannot keep the process alive; close waits for pending writes
        // instead.
        thread.setDaemon(true);
        return thread;
    });

    public UsedEggs(VillagerCarryPlugin plugin) {
        this.plugin = plugin;
        this.file = plugin.getDataFolder().toPath().resolve("used-eggs.txt");
    }

    /** Reads the file once, at enable, lines that are not ids are skipped. */
    public void load() {
        if (!Files.exists(file)) {
            return;
        }
        try {
            // The whole file is read at once, one id per line; blank and malformed lines are
            // skipped.
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                try {
                    used.add(UUID.fromString(line));
                } catch (IllegalArgumentException ignored) {
                    // Not an id, skip the line.
                }
            }
        } catch (IOException ex) {
            plugin.getSLF4JLogger().error("Could not read the used egg list", ex);
        }
    }

    public boolean isUsed(UUID id) {
        return used.contains(id);
    }

    /**
     * Records an egg as used and persists the record in the background.
     *
     * @return whether the egg had not been used before
     */
    public boolean markUsed(UUID id) {
        // The in-memory add is the check, so only the first marking of an id is written and
        // reported true.
        if (!used.add(id)) {
            return false;
        }
        // Writes run in submission order on the single thread, one appended line per id.
        writer.execute(() -> {
            try (BufferedWriter out = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                out.write(id.toString());
                out.newLine();
            } catch (IOException ex) {
                plugin.getSLF4JLogger().error("Could not save used egg {}", id, ex);
            }
        });
        return true;
    }

    public void close() {
        writer.shutdown();
        try {
            // Waits up to five seconds for queued writes; anything still pending after that may be
            // lost.
            writer.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
