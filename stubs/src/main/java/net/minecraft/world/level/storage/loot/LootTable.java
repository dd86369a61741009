// Stand-in for Minecraft's LootTable: pools of weighted item entries with the functions and conditions the data uses.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.resource.NeoForgeReloadListeners;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private record Range(int min, int max) {
        int roll(RandomSource random) { return min + random.nextInt(max - min + 1); }
        float rollFloat(RandomSource random) { return min + random.nextFloat() * (max - min); }
    }

    private interface Function { void apply(ItemStack stack, LootContext context); }
    private record Entry(Item item, int weight, List<Predicate<LootContext>> conditions, List<Function> functions) {}
    private record Pool(Range rolls, List<Predicate<LootContext>> conditions, List<Entry> entries) {}

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) { this.pools = pools; }

    public static LootTable parse(JsonObject json) {
        var pools = new ArrayList<Pool>();
        if (json.has("pools")) for (var pool : json.getAsJsonArray("pools")) {
            var object = pool.getAsJsonObject();
            var entries = new ArrayList<Entry>();
            for (var entry : object.getAsJsonArray("entries")) {
                var e = entry.getAsJsonObject();
                if (!e.get("type").getAsString().equals("minecraft:item")) throw new IllegalArgumentException("Unsupported loot entry " + e.get("type"));
                var id = Identifier.parse(e.get("name").getAsString());
                if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + id);
                var functions = new ArrayList<Function>();
                for (var function : list(e, "functions")) functions.add(function(function.getAsJsonObject()));
                entries.add(new Entry(BuiltInRegistries.ITEM.getValue(id), e.has("weight") ? e.get("weight").getAsInt() : 1, conditions(e), functions));
            }
            pools.add(new Pool(range(object.get("rolls")), conditions(object), entries));
        }
        return new LootTable(pools);
    }

    private static Iterable<JsonElement> list(JsonObject json, String key) { return json.has(key) ? json.getAsJsonArray(key) : List.of(); }

    private static Range range(JsonElement json) {
        if (json.isJsonPrimitive()) return new Range(json.getAsInt(), json.getAsInt());
        var object = json.getAsJsonObject();
        return new Range(object.get("min").getAsInt(), object.get("max").getAsInt());
    }

    private static List<Predicate<LootContext>> conditions(JsonObject json) {
        var conditions = new ArrayList<Predicate<LootContext>>();
        for (var element : list(json, "conditions")) {
            var condition = element.getAsJsonObject();
            conditions.add(switch (condition.get("condition").getAsString()) {
                case "minecraft:random_chance" -> {
                    float chance = condition.get("chance").getAsFloat();
                    yield context -> context.getRandom().nextFloat() < chance;
                }
                case "minecraft:killed_by_player" -> context -> context.hasParameter(LootContextParams.LAST_DAMAGE_PLAYER);
                default -> throw new IllegalArgumentException("Unsupported loot condition " + condition.get("condition"));
            });
        }
        return conditions;
    }

    private static Function function(JsonObject json) {
        var count = range(json.get("count"));
        return switch (json.get("function").getAsString()) {
            case "minecraft:set_count" -> (stack, context) -> stack.setCount(count.roll(context.getRandom()));
            case "minecraft:enchanted_count_increase" -> {
                var key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(json.get("enchantment").getAsString()));
                yield (stack, context) -> {
                    if (!(context.getOptionalParameter(LootContextParams.ATTACKING_ENTITY) instanceof LivingEntity killer)) return;
                    var enchantment = context.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
                    // Only the killer's main hand is checked, and the function's limit field is
                    // never read, unlike Minecraft.
                    int level = EnchantmentHelper.getItemEnchantmentLevel(enchantment, killer.getMainHandItem());
                    if (level > 0) stack.grow(Math.round(level * count.rollFloat(context.getRandom())));
                };
            }
            default -> throw new IllegalArgumentException("Unsupported loot function " + json.get("function"));
        };
    }

    // Rolls the pools, then runs the global loot modifiers, as the host does for every roll.
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        var loot = new ObjectArrayList<ItemStack>();
        getRandomItemsRaw(params, createStackSplitter(params.getLevel(), loot::add));
        // The modifiers get a context whose queried loot table id is never set, while NeoForge
        // sets it to the rolled table's id before running them.
        var context = new LootContext.Builder(params).create(Optional.empty());
        var manager = (LootModifierManager) params.getLevel().getServer().getServerResources().managers().getListener(NeoForgeReloadListeners.LOOT_MODIFIERS_KEY);
        for (var modifier : manager.getSortedModifiers()) loot = modifier.apply(loot, context);
        return loot;
    }

    public void getRandomItemsRaw(LootParams params, Consumer<ItemStack> output) {
        var context = new LootContext.Builder(params).create(Optional.empty());
        for (var pool : pools) {
            if (!pool.conditions().stream().allMatch(condition -> condition.test(context))) continue;
            // Luck never changes rolls or weights here, whereas Minecraft adds bonus_rolls times
            // luck to the rolls and quality times luck to each entry's weight.
            for (int roll = pool.rolls().roll(context.getRandom()); roll > 0; roll--) {
                var entries = pool.entries().stream().filter(entry -> entry.conditions().stream().allMatch(condition -> condition.test(context))).toList();
                int total = entries.stream().mapToInt(Entry::weight).sum();
                if (total <= 0) continue;
                int pick = context.getRandom().nextInt(total);
                for (var entry : entries) {
                    if ((pick -= entry.weight()) >= 0) continue;
                    var stack = new ItemStack(entry.item());
                    entry.functions().forEach(function -> function.apply(stack, context));
                    if (!stack.isEmpty()) output.accept(stack);
                    break;
                }
            }
        }
    }

    // Splits stacks larger than their item allows.
    public static Consumer<ItemStack> createStackSplitter(ServerLevel level, Consumer<ItemStack> output) {
        // The level argument is ignored, so no stack is dropped; Minecraft's splitter also drops
        // stacks whose item is not enabled in that level's features.
        return stack -> {
            while (stack.getCount() > stack.getMaxStackSize()) output.accept(stack.split(stack.getMaxStackSize()));
            output.accept(stack);
        };
    }

}
