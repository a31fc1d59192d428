// Stand-in for Bukkit's AttributeInstance: an attribute without modifiers, so its value is its base value.
package org.bukkit.attribute;

public final class AttributeInstance {

    private double value;

    public AttributeInstance(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setBaseValue(double value) {
        this.value = value;
    }
}
