// Stand-in for Minecraft's ItemStack: an item, a count and the components set on top of the item's defaults.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::decode, ItemStack::encode);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return patch.containsKey(type) ? (T) patch.get(type) : isEmpty() ? null : item.defaultComponent(type); }
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) { T value = get(type); return value == null ? fallback : value; }

    public <T> T set(DataComponentType<T> type, T value) {
        T previous = get(type);
        if (!isEmpty() && Objects.equals(item.defaultComponent(type), value)) patch.remove(type);
        else patch.put(type, value);
        return previous;
    }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    public boolean isDamageableItem() { return getOrDefault(DataComponents.MAX_DAMAGE, 0) > 0; }
    public int getDamageValue() { return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage()); }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, damage)); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        var enchantments = getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        set(DataComponents.ENCHANTMENTS, enchantments.withLevel(enchantment, Math.max(level, enchantments.getLevel(enchantment))));
    }

    public Component getHoverName() {
        var name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName();
    }

    // The tooltip: the name, then what listeners of ItemTooltipEvent add.
    public List<Component> getTooltipLines(Player player) {
        // Minecraft's version also adds the item's own lines, such as enchantments and lore,
        // before the event is posted.
        var lines = new ArrayList<Component>(List.of(getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    public ItemStack split(int amount) {
        var split = copyWithCount(Math.min(amount, getCount()));
        shrink(split.getCount());
        return split;
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        var copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.patch.equals(b.patch));
    }

    public static boolean matches(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    private static DataResult<ItemStack> decode(JsonElement json) {
        try {
            var object = json.getAsJsonObject();
            var id = Identifier.parse(object.get("id").getAsString());
            if (!BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item: " + id);
            // Any count is taken and air is not refused here; Minecraft's stack codec limits the
            // count to 1 through 99 and rejects air.
            var stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), object.has("count") ? object.get("count").getAsInt() : 1);
            // Every key must name a known component; Minecraft's component patch also reads
            // removal entries marked with a leading "!", which this stub reports as unknown.
            if (object.has("components")) for (var entry : object.getAsJsonObject("components").entrySet()) {
                var type = DataComponents.BY_NAME.get(entry.getKey());
                if (type == null) return DataResult.error(() -> "Unknown component: " + entry.getKey());
                stack.setDecoded(type, entry.getValue());
            }
            return DataResult.success(stack);
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Invalid item stack " + json + ": " + e.getMessage());
        }
    }

    private <T> void setDecoded(DataComponentType<T> type, JsonElement json) { set(type, type.codec().parse(JsonOps.INSTANCE, json).getOrThrow()); }

    private static DataResult<JsonElement> encode(ItemStack stack) {
        if (stack.isEmpty()) return DataResult.error(() -> "Empty stack");
        var json = new JsonObject();
        json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        json.addProperty("count", stack.count);
        var components = new JsonObject();
        stack.patch.forEach((type, value) -> components.add("minecraft:" + type.name(), encodeComponent(type, value)));
        if (!components.isEmpty()) json.add("components", components);
        return DataResult.success(json);
    }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement encodeComponent(DataComponentType<T> type, Object value) { return type.codec().encodeStart(JsonOps.INSTANCE, (T) value).getOrThrow(); }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
