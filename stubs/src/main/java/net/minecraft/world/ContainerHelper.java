// Stand-in for Minecraft's ContainerHelper: slot list helpers and saving slots under "Items".
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private record SlotStack(int slot, ItemStack stack) {}

    private static final Codec<SlotStack> SLOT_CODEC = Codec.of(
            json -> ItemStack.CODEC.parse(JsonOps.INSTANCE, json).map(stack -> new SlotStack(json.getAsJsonObject().get("Slot").getAsInt(), stack)),
            entry -> ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, entry.stack()).map(json -> {
                // Slot is stored as an int property of the item's JSON, where Minecraft stores it
                // as a byte.
                json.getAsJsonObject().addProperty("Slot", entry.slot());
                return (JsonElement) json;
            }));

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        if (slot < 0 || slot >= items.size() || items.get(slot).isEmpty() || amount <= 0) return ItemStack.EMPTY;
        var stack = items.get(slot);
        var removed = stack.copyWithCount(Math.min(amount, stack.getCount()));
        stack.shrink(removed.getCount());
        if (stack.isEmpty()) items.set(slot, ItemStack.EMPTY);
        return removed;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        var stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        var saved = new ArrayList<SlotStack>();
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) saved.add(new SlotStack(i, items.get(i)));
        output.store("Items", SLOT_CODEC.listOf(), saved);
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (var entry : input.read("Items", SLOT_CODEC.listOf()).orElse(List.of()))
            if (entry.slot() >= 0 && entry.slot() < items.size()) items.set(entry.slot(), entry.stack());
    }

}
