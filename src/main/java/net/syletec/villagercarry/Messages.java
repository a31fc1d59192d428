package net.syletec.villagercarry;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentLike;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.translation.MiniMessageTranslationStore;
import net.kyori.adventure.translation.GlobalTranslator;
import net.kyori.adventure.translation.Translator;

/**
 * The message side of the plugin.
 *
 * <p>Every user-visible string lives in a {@code messages_<locale>.properties} file
 * in the plugin folder. {@code messages_en} and {@code messages_tr} are bundled,
 * any other code can be added by copying the English one and translating it.</p>
 *
 * <p>The files hold <b>MiniMessage</b> and are registered as a translation store,
 * so messages are Adventure <b>translatable keys</b>: {@link #msg} and {@link #send}
 * leave the rendering to whatever displays them, {@link #render} renders in one
 * given language right away.</p>
 */
public final class Messages {

    /** Translation keys are prefixed with this, the namespace is ours. */
    public static final String NS = "villagercarry.";

    /** The languages shipped in the jar, written out on first start. */
    static final List<String> BUNDLED = List.of("en", "tr");

    private static final String FILE_PREFIX = "messages_";
    private static final String FILE_SUFFIX = ".properties";

    private static final Key STORE_KEY = Key.key("villagercarry", "messages");

    private static final MiniMessage MINI = MiniMessage.miniMessage();

    private final VillagerCarryPlugin plugin;
    private MiniMessageTranslationStore store;

    public Messages(VillagerCarryPlugin plugin) {
        this.plugin = plugin;
    }

    /** Writes the bundled files next to the config, an admin copy is never overwritten. */
    public void saveDefaults() {
        for (String language : BUNDLED) {
            String name = FILE_PREFIX + language + FILE_SUFFIX;
            // Checked first so an edited copy in the plugin folder is kept.
            if (!Files.exists(plugin.getDataFolder().toPath().resolve(name))) {
                plugin.saveResource(name, false);
            }
        }
    }

    /**
     * Reads every message file in the plugin folder.
     *
     * <p>The bundled English strings, then the bundled strings of the same language,
     * are used for anything a file leaves out. The language is taken from the file
     * name.</p>
     *
     * @return the message keys without the namespace, keyed by language.
     *         {@code Translator#parseLocale} decides the locales, a file whose
     *         language it cannot read is skipped and logged
     */
    public Map<Locale, Map<String, String>> read() throws IOException {
        Map<String, String> english = bundled("en");
        Map<Locale, Map<String, String>> result = new LinkedHashMap<>();

        try (DirectoryStream<Path> files = Files.newDirectoryStream(
                plugin.getDataFolder().toPath(), FILE_PREFIX + "*" + FILE_SUFFIX)) {
            for (Path file : files) {
                String fileName = file.getFileName().toString();
                // The language code is the file name between the prefix and suffix, for example
                // "messages_en.properties" gives "en".
                String code = fileName.substring(
                        FILE_PREFIX.length(), fileName.length() - FILE_SUFFIX.length());

                Locale locale = Translator.parseLocale(code);
                // A locale without a language cannot be matched to players, so its file is
                // skipped.
                if (locale == null || locale.getLanguage().isEmpty()) {
                    plugin.getSLF4JLogger().warn(
                            "Skipping {}: '{}' is not a language code.", fileName, code);
                    continue;
                }

                // Layering order: bundled English, then the bundled file of this language, then
                // the admin file; later layers win per key.
                Map<String, String> merged = new HashMap<>(english);
                merged.putAll(bundled(code));          // keys a shipped language added
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    merged.putAll(toMap(reader));
                }
                // The prefix is filled per file, so each language uses its own prefix.
                result.put(locale, expandPrefix(merged));
            }
        }

        // Guarantees at least one locale, which pickDefault relies on since it takes the first key
        // as a last resort.
        if (result.isEmpty()) {
            // No file could be used, fall back to the bundled English.
            result.put(Locale.ENGLISH, expandPrefix(new HashMap<>(english)));
        }
        return result;
    }

    /**
     * Installs the messages into the translation system.
     *
     * <p>The old store is taken out first, so a reload never leaves two stores
     * registered.</p>
     */
    public void apply(Map<Locale, Map<String, String>> messages, Locale defaultLocale) {
        // Removed before the new store is built so a reload never leaves two stores registered.
        unregister();

        MiniMessageTranslationStore newStore = MiniMessageTranslationStore.create(STORE_KEY);
        newStore.defaultLocale(pickDefault(messages, defaultLocale));

        messages.forEach((locale, map) -> {
            Map<String, String> namespaced = new HashMap<>(map.size());
            // Keys are stored with the namespace so they match the translatable keys built by msg.
            map.forEach((k, v) -> namespaced.put(NS + k, v));
            newStore.registerAll(locale, namespaced);
        });

        GlobalTranslator.translator().addSource(newStore);
        this.store = newStore;
    }

    /** Pulls the messages out of the translation system, called on disable. */
    public void unregister() {
        if (store != null) {
            GlobalTranslator.translator().removeSource(store);
            store = null;
        }
    }

    /**
     * Picks the locale players fall back to.
     *
     * <p>The config's choice wins when a matching language is loaded, otherwise
     * English when it is available and anything else after that.</p>
     */
    static Locale pickDefault(Map<Locale, Map<String, String>> messages, Locale wanted) {
        if (wanted != null) {
            // An exact match wins over a file of just the same language listed before it.
            if (messages.containsKey(wanted)) {
                return wanted;
            }
            for (Locale locale : messages.keySet()) {
                // Just the same language, for example a configured "en_US" accepts a loaded "en".
                if (locale.getLanguage().equals(wanted.getLanguage())) {
                    return locale;
                }
            }
        }
        for (Locale locale : messages.keySet()) {
            if (locale.getLanguage().equals("en")) {
                return locale;
            }
        }
        // Throws on an empty map; read always returns at least one locale.
        return messages.keySet().iterator().next();
    }

    private Map<String, String> bundled(String code) throws IOException {
        try (InputStream in = plugin.getResource(FILE_PREFIX + code + FILE_SUFFIX)) {
            if (in == null) {
                // A language with no bundled file adds no keys, so only the English layer fills
                // the gaps.
                return Map.of();
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return toMap(reader);
            }
        }
    }

    /** Reads properties from a reader into a plain string map. */
    private static Map<String, String> toMap(Reader reader) throws IOException {
        Properties properties = new Properties();
        properties.load(reader);
        Map<String, String> map = new HashMap<>();
        properties.forEach((k, v) -> map.put((String) k, (String) v));
        return map;
    }

    /**
     * Fills <b>this file's own</b> prefix into its own messages.
     */
    private static Map<String, String> expandPrefix(Map<String, String> messages) {
        // With no prefix key the placeholder is replaced by nothing.
        String prefix = messages.getOrDefault("prefix", "");
        messages.replaceAll((k, v) -> v.replace("<prefix>", prefix));
        // Returned as an immutable copy once the prefix is filled in.
        return Map.copyOf(messages);
    }

    // ---- runtime ----------------------------------------------------------

    /** A translatable component, rendered per viewer by whatever displays it. */
    public static Component msg(String key, ComponentLike... args) {
        return Component.translatable(NS + key, args);
    }

    /** A translatable component rendered in one language, used for item lore. */
    public static Component render(String key, Locale locale, ComponentLike... args) {
        // Rendered at once because lore is stored on the item and is not rendered again per
        // viewer.
        return GlobalTranslator.render(msg(key, args), locale);
    }

    /** Sends a message in the viewer's own language. */
    public static void send(Audience audience, String key, ComponentLike... args) {
        audience.sendMessage(msg(key, args));
    }

    /** MiniMessage for strings that are not in the language files. */
    public static Component mini(String text) {
        return MINI.deserialize(text);
    }
}
