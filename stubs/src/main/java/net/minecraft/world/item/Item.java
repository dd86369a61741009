// Stand-in for Minecraft's Item: an item kind with its default components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) { components = Map.copyOf(properties.components); }

    @Override public Item asItem() { return this; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    /**
     * The translation key is looked up in the registry on each call, and an unregistered item
     * falls back to a fixed key, whereas Minecraft takes the description id from the item's
     * properties when the item is built.
     */
    public Component getName() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return Component.translatable(id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath());
    }

    @SuppressWarnings("unchecked")
    <T> T defaultComponent(DataComponentType<T> type) { return (T) components.get(type); }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64));

        public Properties stacksTo(int size) { components.put(DataComponents.MAX_STACK_SIZE, size); return this; }

        public Properties durability(int damage) {
            components.put(DataComponents.MAX_DAMAGE, damage);
            components.put(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties equippable(EquipmentSlot slot) { components.put(DataComponents.EQUIPPABLE, new Equippable(slot)); return this; }
    }
}
