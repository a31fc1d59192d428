/*
 * Turns a villager into a single villager spawn egg and reads eggs back. create stores the trimmed
 * snapshot string from compactData and a fresh random id in the item's persistent data. It adds a
 * name and lore that lore renders right away in one locale, so the text is fixed when the egg is
 * made. isEgg, data and id read those same two tags back later. trimWarned is instance state, so
 * the shrink warning is logged at most once per factory.
 */
package net.syletec.villagercarry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentLike;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.translation.GlobalTranslator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntitySnapshot;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;
import org.bukkit.entity.memory.MemoryKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Villager spawn eggs and everything written on them.
 *
 * <p>An egg carries two persistent data tags, the serialized villager and an id
 * minted when the egg is made.</p>
 */
public final class EggFactory {

    /**
     * Experience needed to reach the next level, indexed by the current level.
     */
    private static final int[] LEVEL_XP = {0, 10, 70, 150, 250};

    /** Segments in the experience bar. */
    private static final int BAR = 20;

    private final VillagerCarryPlugin plugin;
    /**
     * Only this tag decides isEgg; the id tag is read separately and may be absent.
     */
    private final NamespacedKey dataKey;
    private final NamespacedKey idKey;
    /**
     * Set on the first fallback to full data, which silences later warnings from this factory.
     */
    private boolean trimWarned;

    public EggFactory(VillagerCarryPlugin plugin) {
        this.plugin = plugin;
        this.dataKey = new NamespacedKey(plugin, "data");
        this.idKey = new NamespacedKey(plugin, "id");
    }

    /** Whether a stack is an egg made by this plugin. */
    public boolean isEgg(ItemStack item) {
        // Checks null first so later calls are safe. Only the data tag is required, so an egg
        // lacking an id still counts as an egg.
        return item != null
                && item.getType() == Material.VILLAGER_SPAWN_EGG
                && item.getPersistentDataContainer().has(dataKey, PersistentDataType.STRING);
    }

    /** The stored villager data, {@code null} when the stack has none. */
    public String data(ItemStack item) {
        // Unlike isEgg there is no null check, so the caller must pass a non-null stack.
        return item.getPersistentDataContainer().get(dataKey, PersistentDataType.STRING);
    }

    /** The egg id, {@code null} when there is none. */
    public UUID id(ItemStack item) {
        String raw = item.getPersistentDataContainer().get(idKey, PersistentDataType.STRING);
        if (raw == null) {
            return null;
        }
        try {
            // A malformed id string yields null, just like a missing one, so callers cannot tell
            // the two apart.
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Creates an egg holding the villager, written in the player's own language.
     *
     * @param locale the language the name and lore are rendered in
     */
    public ItemStack create(Villager villager, EntitySnapshot snapshot, Locale locale) {
        // Runs before editMeta because compactData can edit the snapshot in place while trimming
        // it.
        String data = compactData(snapshot);

        ItemStack egg = ItemStack.of(Material.VILLAGER_SPAWN_EGG);
        egg.editMeta(meta -> {
            meta.customName(line(locale, "egg-name"));
            meta.lore(lore(villager, locale));
            // Caps the stack at one item, so every egg sits in its own slot with its own id.
            meta.setMaxStackSize(1);
            meta.addItemFlags(ItemFlag.values());

            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            pdc.set(dataKey, PersistentDataType.STRING, data);
            // A random id minted for each egg, which id() parses back.
            pdc.set(idKey, PersistentDataType.STRING, UUID.randomUUID().toString());
        });
        return egg;
    }

    /**
     * Trims the snapshot and returns its string.
     *
     * <p>The trimmed data is only used when it still loads back as a villager,
     * otherwise the full data is kept and a warning is logged once.</p>
     */
    private String compactData(EntitySnapshot snapshot) {
        // Captured before trimming because trim edits this same snapshot, after which getAsString
        // returns the slim form.
        String full = snapshot.getAsString();
        // trim returns false when the tag could not be reached, which goes straight to the warning
        // and the full data.
        if (SnapshotTrimmer.trim(snapshot)) {
            String slim = snapshot.getAsString();
            try {
                // Round-trip check: the slim string is parsed again and accepted only if it still
                // produces a villager. A parse exception falls through to the full data.
                if (plugin.getServer().getEntityFactory().createEntitySnapshot(slim).getEntityType()
                        == EntityType.VILLAGER) {
                    return slim;
                }
            } catch (RuntimeException e) {
                // The trimmed tag would not load, keep the full one below.
            }
        }
        if (!trimWarned) {
            trimWarned = true;
            plugin.getSLF4JLogger().warn("Could not shrink the villager data, eggs store the full data.");
        }
        return full;
    }

    private List<Component> lore(Villager villager, Locale locale) {
        List<Component> lines = new ArrayList<>();

        String type = villager.getVillagerType().key().value();
        // Used when no translation exists for the type key. For example "plains" becomes "Plains",
        // and an empty value stays empty.
        String fallback = type.isEmpty() ? type
                : type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1);
        Component biome = GlobalTranslator.render(
                Component.translatable("villagercarry.type." + type, fallback), locale);
        lines.add(line(locale, "lore-type", biome));
        lines.add(line(locale, villager.isAdult() ? "lore-adult" : "lore-baby"));

        AttributeInstance maxAttr = villager.getAttribute(Attribute.MAX_HEALTH);
        // A missing max-health attribute is treated as 20.
        double max = maxAttr == null ? 20.0 : maxAttr.getValue();
        double health = Math.min(villager.getHealth(), max);
        int totalHearts = (int) Math.ceil(max / 2.0);
        // Halves are rounded up. With max 20 and health 7.5 this gives 10 total hearts and
        // ceil(3.75)=4 full ones, so 6 empty hearts are shown.
        int fullHearts = (int) Math.ceil(health / 2.0);
        lines.add(line(locale, "lore-health",
                Component.text("❤".repeat(fullHearts)),
                Component.text("❤".repeat(Math.max(0, totalHearts - fullHearts))),
                Component.text(format(health)),
                Component.text(format(max))));

        Villager.Profession profession = villager.getProfession();
        // Clamping to 1..5 keeps LEVEL_XP[level] in range and the merchant.level key valid.
        int level = Math.clamp(villager.getVillagerLevel(), 1, 5);
        Component professionName = profession == Villager.Profession.NONE
                ? Messages.render("profession-none", locale)
                : Component.translatable(profession.translationKey());
        lines.add(line(locale, "lore-profession", professionName,
                Component.translatable("merchant.level." + level)));

        int xp = villager.getVillagerExperience();
        if (level >= 5) {
            lines.add(line(locale, "lore-xp-max", Component.text(xp)));
        } else {
            int needed = LEVEL_XP[level];
            // Level ≥ 1 means needed is at least 10, so there is no division by zero. For example
            // level 2 with 35 xp gives 35/70=0.5, so 10 of 20 segments are filled. Xp beyond the
            // target clamps to a full bar.
            int filled = (int) Math.round(Math.clamp((double) xp / needed, 0, 1) * BAR);
            lines.add(line(locale, "lore-xp",
                    Component.text("|".repeat(filled)),
                    Component.text("|".repeat(BAR - filled)),
                    Component.text(xp),
                    Component.text(needed)));
        }

        lines.add(Component.empty());
        lines.add(line(locale, "lore-home-title"));

        // null when the villager remembers no home, which selects the "none" line.
        Location home = villager.getMemory(MemoryKey.HOME);
        lines.add(home == null
                ? line(locale, "lore-bed-none")
                : line(locale, "lore-bed", position(home)));

        Location job = villager.getMemory(MemoryKey.JOB_SITE);
        lines.add(job == null
                ? line(locale, "lore-job-none")
                : line(locale, "lore-job", position(job)));

        lines.add(Component.empty());

        List<MerchantRecipe> recipes = villager.getRecipes();
        // The title shows the recipe count even when it is zero.
        lines.add(line(locale, "lore-trades-title", Component.text(recipes.size())));
        if (recipes.isEmpty()) {
            lines.add(line(locale, "lore-trades-none"));
        }
        for (MerchantRecipe recipe : recipes) {
            Component cost = Component.empty();
            boolean first = true;
            for (ItemStack ingredient : recipe.getIngredients()) {
                // Null and air slots are skipped, and the separator is added only between shown
                // ingredients.
                if (ingredient == null || ingredient.getType().isAir()) {
                    continue;
                }
                if (!first) {
                    cost = cost.append(Messages.render("lore-trade-plus", locale));
                }
                cost = cost.append(stack(ingredient, locale));
                first = false;
            }
            // Enchantment names follow the result's name on the same line.
            Component result = stack(recipe.getResult(), locale).append(enchants(recipe.getResult(), locale));
            lines.add(line(locale, "lore-trade", cost, result));

            // Uses at or above the maximum count as exhausted and pick the "full" message.
            boolean exhausted = recipe.getUses() >= recipe.getMaxUses();
            Component uses = Messages.render(exhausted ? "lore-uses-full" : "lore-uses-open", locale,
                    Component.text(recipe.getUses()), Component.text(recipe.getMaxUses()));
            lines.add(line(locale, "lore-trade-info", uses, Component.text(recipe.getVillagerExperience())));
        }

        lines.add(Component.empty());
        lines.add(line(locale, "lore-hint"));

        return lines;
    }

    /** A lore line, italic disabled so every line reads the same. */
    private static Component line(Locale locale, String key, ComponentLike... args) {
        // decorationIfAbsent only fills in italic where the message left it unset, so italic
        // written explicitly in a message file is kept.
        return Messages.render(key, locale, args).decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
    }

    private static Component stack(ItemStack item, Locale locale) {
        return Messages.render("lore-trade-item", locale,
                Component.text(item.getAmount()), item.effectiveName());
    }

    private static Component enchants(ItemStack item, Locale locale) {
        Map<Enchantment, Integer> map;
        // Enchanted books hold their enchantments as stored ones, so those are read instead of the
        // item's own.
        if (item.getItemMeta() instanceof EnchantmentStorageMeta stored) {
            map = stored.getStoredEnchants();
        } else {
            map = item.getEnchantments();
        }
        Component out = Component.empty();
        for (Map.Entry<Enchantment, Integer> entry : map.entrySet()) {
            // color(null) drops the name's own colour, so the message's formatting applies.
            Component name = entry.getKey().displayName(entry.getValue()).color(null);
            out = out.append(Messages.render("lore-trade-enchant", locale, name));
        }
        return out;
    }

    private static Component position(Location location) {
        // Block coordinates, for example "12, 64, -30".
        return Component.text(location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ());
    }

    /** Whole numbers without decimals, anything else with one decimal. */
    private static String format(double value) {
        // 20.0 prints as "20" and 13.33 as "13.3". Locale.ROOT keeps a dot as the decimal mark.
        return value == Math.floor(value) ? String.valueOf((int) value) : String.format(Locale.ROOT, "%.1f", value);
    }
}
