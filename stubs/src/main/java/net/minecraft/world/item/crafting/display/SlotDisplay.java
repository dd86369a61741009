// Stand-in for Minecraft's SlotDisplay: what one recipe book slot shows.
package net.minecraft.world.item.crafting.display;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public interface SlotDisplay {
    record TagSlotDisplay(TagKey<Item> tag) implements SlotDisplay {}
    record ItemSlotDisplay(Item item) implements SlotDisplay {}
}
