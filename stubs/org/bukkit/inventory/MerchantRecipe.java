// Stand-in for Bukkit's MerchantRecipe: a trade's cost, result, uses and the xp it gives the villager.
package org.bukkit.inventory;

import java.util.List;
import java.util.Map;

public final class MerchantRecipe {

    private final ItemStack result;
    private final List<ItemStack> ingredients;
    private final int uses;
    private final int maxUses;
    private final int villagerExperience;

    /**
     * No Bukkit constructor takes an ingredient list; there ingredients are added after creation,
     * and its fuller constructor also takes an xp-reward flag and a price multiplier.
     */
    public MerchantRecipe(ItemStack result, int uses, int maxUses, int villagerExperience,
            List<ItemStack> ingredients) {
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.villagerExperience = villagerExperience;
        this.ingredients = List.copyOf(ingredients);
    }

    public ItemStack getResult() {
        return result;
    }

    public List<ItemStack> getIngredients() {
        return ingredients;
    }

    public int getUses() {
        return uses;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public int getVillagerExperience() {
        return villagerExperience;
    }

    public Map<String, Object> serialize() {
        return Map.of("sell", result.serialize(), "buy", ingredients.stream().map(ItemStack::serialize).toList(),
                "uses", uses, "maxUses", maxUses, "xp", villagerExperience);
    }

    public static MerchantRecipe deserialize(Map<?, ?> map) {
        return new MerchantRecipe(ItemStack.deserialize((Map<?, ?>) map.get("sell")), (Integer) map.get("uses"),
                (Integer) map.get("maxUses"), (Integer) map.get("xp"),
                ((List<?>) map.get("buy")).stream().map(item -> ItemStack.deserialize((Map<?, ?>) item)).toList());
    }
}
