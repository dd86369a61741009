// Stand-in for Apotheosis's LootCategory: the kind of gear an item is, judged from the item.
package dev.shadowsoffire.apotheosis.loot;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;

public final class LootCategory {
    /**
     * Seven fixed categories tried in order, rather than Apotheosis's registered ones.
     */
    private static final List<LootCategory> VALUES = List.of(armor("helmet", EquipmentSlot.HEAD), armor("chestplate", EquipmentSlot.CHEST),
            armor("leggings", EquipmentSlot.LEGS), armor("boots", EquipmentSlot.FEET),
            new LootCategory("melee_weapon", false, stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("_sword")),
            new LootCategory("bow", false, stack -> stack.is(Items.BOW)), new LootCategory("trident", false, stack -> stack.is(Items.TRIDENT)));
    private static final LootCategory NONE = new LootCategory("none", false, stack -> true);
    private final Identifier key;
    private final boolean armor;
    private final Predicate<ItemStack> validator;

    private LootCategory(String name, boolean armor, Predicate<ItemStack> validator) {
        key = Identifier.fromNamespaceAndPath("apotheosis", name);
        this.armor = armor;
        this.validator = validator;
    }

    private static LootCategory armor(String name, EquipmentSlot slot) {
        return new LootCategory(name, true, stack -> stack.get(DataComponents.EQUIPPABLE) instanceof Equippable equippable && equippable.slot() == slot);
    }

    public Identifier getKey() { return key; }
    public boolean isArmor() { return armor; }
    public static LootCategory forItem(ItemStack stack) { return VALUES.stream().filter(category -> category.validator.test(stack)).findFirst().orElse(NONE); }
}
