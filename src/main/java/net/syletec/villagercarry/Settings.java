package net.syletec.villagercarry;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.kyori.adventure.translation.Translator;

import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * The plugin settings, read once and frozen.
 */
public record Settings(
        Set<String> worlds,
        long cooldownMs,
        boolean allowBabies,
        boolean worldGuardCheck,
        boolean log,
        Locale defaultLocale) {

    public static Settings from(FileConfiguration config) {
        // Names are lowercased here and at lookup so matching ignores case for plain names.
        Set<String> worlds = config.getStringList("worlds").stream()
                .map(name -> name.toLowerCase(Locale.ROOT))
                .collect(Collectors.toUnmodifiableSet());

        // English is used when the configured language can not be parsed.
        Locale locale = Translator.parseLocale(config.getString("default-language", "en"));

        return new Settings(
                worlds,
                Math.max(0, config.getLong("cooldown-ms", 1000)),
                config.getBoolean("allow-babies", true),
                config.getBoolean("worldguard-check", true),
                config.getBoolean("log", true),
                locale == null ? Locale.ENGLISH : locale);
    }

    /**
     * Whether catching is allowed in this world.
     *
     * <p>An empty list allows every world. Both the key and the name are checked.</p>
     */
    public boolean worldAllowed(World world) {
        if (worlds.isEmpty()) {
            return true;
        }
        // A world can be listed by name, by full key or by the key's value.
        return worlds.contains(world.getName().toLowerCase(Locale.ROOT))
                || worlds.contains(world.key().asString())
                || worlds.contains(world.key().value());
    }
}
