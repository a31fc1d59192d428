// Stand-in for Bukkit's Villager, with the internals the plugin reaches by reflection: state saved to a tag and back.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.key.Keyed;
import net.kyori.adventure.translation.Translatable;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.memory.MemoryKey;
import org.bukkit.inventory.MerchantRecipe;

public final class Villager extends Entity {

    /** The biome a villager comes from. */
    public enum Type implements Keyed {
        DESERT, JUNGLE, PLAINS, SAVANNA, SNOW, SWAMP, TAIGA;

        @Override
        public Key key() {
            return Key.key(name().toLowerCase(Locale.ROOT));
        }
    }

    /** A villager's job, named by the client's translations. */
    public enum Profession implements Keyed, Translatable {
        NONE, FARMER, LIBRARIAN;

        @Override
        public Key key() {
            return Key.key(name().toLowerCase(Locale.ROOT));
        }

        @Override
        public String translationKey() {
            return "entity.minecraft.villager." + key().value();
        }
    }

    private static final int BABY_AGE = -24000;

    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final Map<MemoryKey<?>, Object> memories = new HashMap<>();
    private List<MerchantRecipe> recipes = new ArrayList<>();
    private Type type = Type.PLAINS;
    private Profession profession = Profession.NONE;
    private int level = 1;
    private int experience;
    private int age;
    private double health = 20;
    private boolean trading;
    private boolean leashed;
    private boolean sleeping;

    public Villager(Location location) {
        super(location);
    }

    /** Spawns a villager with the state a snapshot saved; a tag that does not fit throws. */
    Villager(Location location, Map<String, Object> tag) {
        super(location);
        try {
            Map<?, ?> data = (Map<?, ?>) tag.get("VillagerData");
            type = Type.valueOf(((String) data.get("type")).toUpperCase(Locale.ROOT));
            profession = Profession.valueOf(((String) data.get("profession")).toUpperCase(Locale.ROOT));
            level = (Integer) data.get("level");
            experience = (Integer) tag.get("Xp");
            age = (Integer) tag.get("Age");
            health = ((Number) tag.get("Health")).doubleValue();
            maxHealth.setBaseValue(((Number) tag.get("MaxHealth")).doubleValue());
            for (Object recipe : (List<?>) tag.get("Offers")) {
                recipes.add(MerchantRecipe.deserialize((Map<?, ?>) recipe));
            }
            if (tag.get("Brain") instanceof Map<?, ?> brain) {
                for (MemoryKey<Location> key : MemoryKey.values()) {
                    if (brain.get(key.getName()) instanceof List<?> pos) {
                        setMemory(key, new Location(getWorld(), (Integer) pos.get(0), (Integer) pos.get(1),
                                (Integer) pos.get(2)));
                    }
                }
            }
        } catch (RuntimeException ex) {
            // A tag that does not load leaves no half-made villager behind.
            remove();
            throw ex;
        }
    }

    @Override
    protected void save(Map<String, Object> tag) {
        tag.put("id", EntityType.VILLAGER.id);
        super.save(tag);
        Map<String, Object> brain = new HashMap<>();
        memories.forEach((key, value) -> {
            Location at = (Location) value;
            brain.put(key.getName(), List.of(at.getBlockX(), at.getBlockY(), at.getBlockZ()));
        });
        tag.put("Brain", brain);
        tag.put("VillagerData", Map.of("type", type.key().value(), "profession", profession.key().value(),
                "level", level));
        tag.put("Xp", experience);
        tag.put("Age", age);
        tag.put("Health", health);
        tag.put("MaxHealth", maxHealth.getValue());
        tag.put("Offers", recipes.stream().map(MerchantRecipe::serialize).toList());
    }

    /** The server-internal handle, which is the villager itself here. */
    public Villager getHandle() {
        return this;
    }

    /** Lets go of the bed and workstation, as the server does before a villager leaves. */
    public void releaseAllPois() {
        MemoryKey.values().forEach(memories::remove);
    }

    @SuppressWarnings("unchecked")
    public <T> T getMemory(MemoryKey<T> key) {
        return (T) memories.get(key);
    }

    public <T> void setMemory(MemoryKey<T> key, T value) {
        if (value == null) {
            memories.remove(key);
        } else {
            memories.put(key, value);
        }
    }

    public Type getVillagerType() {
        return type;
    }

    public Profession getProfession() {
        return profession;
    }

    public void setProfession(Profession profession) {
        this.profession = profession;
    }

    public int getVillagerLevel() {
        return level;
    }

    /**
     * Accepts any number, while Bukkit's setVillagerLevel throws IllegalArgumentException for a
     * level outside 1 to 5.
     */
    public void setVillagerLevel(int level) {
        this.level = level;
    }

    public int getVillagerExperience() {
        return experience;
    }

    /**
     * Accepts a negative value, while Bukkit throws IllegalArgumentException when the experience
     * is below zero.
     */
    public void setVillagerExperience(int experience) {
        this.experience = experience;
    }

    public boolean isAdult() {
        return age >= 0;
    }

    public void setBaby() {
        age = BABY_AGE;
    }

    public double getHealth() {
        return health;
    }

    /**
     * No range check here, while Bukkit throws IllegalArgumentException for health below zero or
     * above the maximum health.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Only MAX_HEALTH has an instance and any other attribute gives null, while Bukkit gives
        // an instance for each attribute a villager has.
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    public List<MerchantRecipe> getRecipes() {
        return recipes;
    }

    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes = new ArrayList<>(recipes);
    }

    public boolean isTrading() {
        return trading;
    }

    public void setTrading(boolean trading) {
        this.trading = trading;
    }

    public boolean isLeashed() {
        return leashed;
    }

    public void setLeashed(boolean leashed) {
        this.leashed = leashed;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    /**
     * Ignores the bed location and always succeeds, while Bukkit needs a bed there and can return
     * false.
     */
    public boolean sleep(Location bed) {
        sleeping = true;
        return true;
    }

    public void wakeup() {
        sleeping = false;
    }
}
