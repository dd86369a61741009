// Stand-in for Minecraft's Attributes: the attributes this mod reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> LUCK = new Holder.Direct<>(new Attribute("luck", 0.0));
}
