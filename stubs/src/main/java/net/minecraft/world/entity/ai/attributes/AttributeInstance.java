// Stand-in for Minecraft's AttributeInstance: one entity's value of an attribute.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) { baseValue = attribute.value().defaultValue(); }

    public void setBaseValue(double value) { baseValue = value; }
    public double getValue() { return baseValue; }
}
