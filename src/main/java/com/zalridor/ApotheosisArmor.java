/*
 * Rolls an Apotheosis affix armor or weapon piece for a loot context, and finds the rarity colour
 * of the best affixed equipment in a drop list. It reaches Apotheosis only through reflection.
 * Api.load resolves the needed classes, fields and methods; roll and jackpotColor share the
 * initialized flag, so the first call of either one decides for the session whether api is usable.
 * A failed load leaves api null, and later calls return their fallback at once. The two methods
 * also share warned, so only the first failure from either path is logged; a failure yields
 * ItemStack.EMPTY or 0xFFFFFFFF instead of an exception.
 */
package com.zalridor;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.network.chat.TextColor;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

final class ApotheosisArmor {
    /**
     * Holds the registry instance and the method handles that roll and jackpotColor invoke, with
     * null as the receiver for static methods, so the parameter types given to getMethod here must
     * match the arguments those calls pass.
     */
    private record Api(Object registry, Method context, Method constraints, Method select, Method type, Method isArmor, Method stack, Method rarities, Method rarity, Method create, Method hasAffixes, Method name, Method rarityOf, Method holderGet, Method color, Method rank, Method key, Method forItem, Method tier) {
        /**
         * Throws on the first lookup that fails, so no partial Api is built; the registry comes
         * from its static INSTANCE field, hence get(null).
         */
        static Api load() throws ReflectiveOperationException {
            var context = Class.forName("dev.shadowsoffire.apotheosis.tiers.GenContext");
            var entry = Class.forName("dev.shadowsoffire.apotheosis.loot.AffixLootEntry");
            var category = Class.forName("dev.shadowsoffire.apotheosis.loot.LootCategory");
            var registry = Class.forName("dev.shadowsoffire.apotheosis.loot.AffixLootRegistry");
            var rarity = Class.forName("dev.shadowsoffire.apotheosis.loot.LootRarity");
            return new Api(registry.getField("INSTANCE").get(null),
                context.getMethod("forLoot", LootContext.class),
                Class.forName("dev.shadowsoffire.apotheosis.tiers.Constraints").getMethod("eval", context),
                registry.getMethod("getRandomItem", context, Predicate[].class), entry.getMethod("getType"), category.getMethod("isArmor"),
                entry.getMethod("stack"), entry.getMethod("rarities"), rarity.getMethod("random", context, Set.class),
                Class.forName("dev.shadowsoffire.apotheosis.loot.LootController").getMethod("createLootItem", ItemStack.class, rarity, context),
                Class.forName("dev.shadowsoffire.apotheosis.affix.AffixHelper").getMethod("hasAffixes", ItemStack.class),
                Class.forName("dev.shadowsoffire.apotheosis.util.NameHelper").getMethod("setItemName", RandomSource.class, ItemStack.class),
                Class.forName("dev.shadowsoffire.apotheosis.affix.AffixHelper").getMethod("getRarity", ItemStack.class),
                Class.forName("dev.shadowsoffire.placebo.dynreg.DynamicHolder").getMethod("get"), rarity.getMethod("color"), rarity.getMethod("sortIndex"),
                category.getMethod("getKey"), category.getMethod("forItem", ItemStack.class), context.getMethod("tier"));
        }
    }

    /**
     * Stays null after a failed load, which makes both public methods return their fallback.
     */
    private static Api api;
    private static boolean initialized, warned;

    /**
     * Returns one affixed piece or ItemStack.EMPTY; with weapon true only the categories accepted
     * by isWeaponCategory qualify, otherwise any category whose isArmor is true.
     */
    static ItemStack roll(LootContext loot, boolean weapon) {
        try {
            // initialized is set before loading, so a throwing load is tried only once; its
            // exception still reaches the catch below and is logged.
            if (!initialized) { initialized = true; api = Api.load(); }
            if (api == null) return ItemStack.EMPTY;
            Object context = api.context.invoke(null, loot);
            if (context == null) return ItemStack.EMPTY;
            // Both filters go to getRandomItem together; the equipment test rethrows reflective
            // errors as IllegalStateException so they can leave the lambda and land in the
            // RuntimeException catch.
            @SuppressWarnings("unchecked")
            Predicate<Object> constraints = (Predicate<Object>) api.constraints.invoke(null, context),
                equipment = object -> { try { var category = api.type.invoke(object); return weapon ? isWeaponCategory(category) : (boolean) api.isArmor.invoke(category); } catch (ReflectiveOperationException exception) { throw new IllegalStateException(exception); } };
            Object entry = api.select.invoke(api.registry, context, new Predicate[] { constraints, equipment });
            if (entry == null) return ItemStack.EMPTY;
            // The rarity is drawn only from the entry's own allowed rarities for this context;
            // null means none fit, so no item is made.
            Object rarity = api.rarity.invoke(null, context, api.rarities.invoke(entry));
            if (rarity == null) return ItemStack.EMPTY;
            var result = (ItemStack) api.create.invoke(null, api.stack.invoke(entry), rarity, context);
            // Stacks that come back empty or without affixes are discarded, so only affixed gear
            // is returned.
            if (result.isEmpty() || !(boolean) api.hasAffixes.invoke(null, result)) return ItemStack.EMPTY;
            // The world tier's enum ordinal scales the enchantments, and the name is set
            // afterwards on the stack returned by apply.
            result = EquipmentEnchantments.apply(result, loot, ((Enum<?>) api.tier.invoke(context)).ordinal());
            api.name.invoke(null, loot.getRandom(), result);
            return result;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Logged once; later failures quietly return the empty stack.
            if (!warned) { warned = true; LogUtils.getLogger().warn("Cube Apotheosis equipment generation unavailable; ordinary loot remains enabled", e); }
            return ItemStack.EMPTY;
        }
    }
    /**
     * Matches the category key's text against three fixed ids, e.g. apotheosis:bow counts as a
     * weapon.
     */
    private static boolean isWeaponCategory(Object category) throws ReflectiveOperationException {
        return Set.of("apotheosis:melee_weapon", "apotheosis:bow", "apotheosis:trident").contains(api.key.invoke(category).toString());
    }

    /**
     * Keeps only armor or weapon stacks that carry affixes and returns the colour of the rarity
     * with the largest sortIndex. E.g. ranks 1, 3, 3 give the colour of the first rank-3 stack,
     * because only a strictly larger rank replaces the choice; 0xFFFFFFFF comes back when nothing
     * qualifies.
     */
    static int jackpotColor(List<ItemStack> loot) {
        // Checked before api is touched, so no Apotheosis class is loaded when the mod is absent.
        if (!ApotheosisCompat.loaded()) return 0xFFFFFFFF;
        try {
            if (!initialized) { initialized = true; api = Api.load(); }
            if (api == null) return 0xFFFFFFFF;
            int highest = Integer.MIN_VALUE, color = 0xFFFFFFFF;
            for (ItemStack stack : loot) {
                var category = api.forItem.invoke(null, stack);
                if (!((boolean) api.isArmor.invoke(category) || isWeaponCategory(category)) || !(boolean) api.hasAffixes.invoke(null, stack)) continue;
                // getRarity yields a holder, and get resolves it; a null result skips the stack.
                var rarity = api.holderGet.invoke(api.rarityOf.invoke(null, stack));
                if (rarity == null) continue;
                int rank = (int) api.rank.invoke(rarity);
                // highest starts at Integer.MIN_VALUE so the first qualifying rank always wins,
                // even a negative one.
                if (rank > highest) { highest = rank; color = ((TextColor) api.color.invoke(rarity)).getValue(); }
            }
            return color;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            if (!warned) { warned = true; LogUtils.getLogger().warn("Cube Apotheosis jackpot color unavailable", e); }
            return 0xFFFFFFFF;
        }
    }
}
