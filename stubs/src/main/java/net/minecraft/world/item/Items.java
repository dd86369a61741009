// Stand-in for Minecraft's Items: the host's items this mod and its data name, with their stack sizes, durability and slots.
package net.minecraft.world.item;

import java.util.function.UnaryOperator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Items {
    public static final Item AIR = block("air");
    public static final Item DIRT = block("dirt"), FARMLAND = block("farmland"), SOUL_SAND = block("soul_sand"),
            NETHERRACK = block("netherrack"), END_STONE = block("end_stone"), SCULK = block("sculk"), STONE = block("stone"),
            COBBLESTONE = block("cobblestone"), OAK_LOG = block("oak_log"), CRAFTING_TABLE = block("crafting_table"),
            SCULK_CATALYST = block("sculk_catalyst"), WHITE_WOOL = block("white_wool"), ZOMBIE_HEAD = block("zombie_head"),
            DRAGON_HEAD = block("dragon_head"), WITHER_SKELETON_SKULL = block("wither_skeleton_skull"), IRON_CHAIN = block("iron_chain");
    public static final Item NETHER_STAR = item("nether_star"), DRAGON_BREATH = item("dragon_breath"), STRING = item("string"),
            LEATHER = item("leather"), WHEAT = item("wheat"), APPLE = item("apple"), GOLD_NUGGET = item("gold_nugget"),
            GHAST_TEAR = item("ghast_tear"), COAL = item("coal"), IRON_INGOT = item("iron_ingot"), GOLD_INGOT = item("gold_ingot"),
            DIAMOND = item("diamond"), NETHERITE_INGOT = item("netherite_ingot"), ENDER_EYE = item("ender_eye"),
            ENDER_PEARL = item("ender_pearl", p -> p.stacksTo(16)), BEEF = item("beef"), BLAZE_ROD = item("blaze_rod"),
            BONE = item("bone"), CARROT = item("carrot"), CHICKEN = item("chicken"), FEATHER = item("feather"),
            GUNPOWDER = item("gunpowder"), MAGMA_CREAM = item("magma_cream"), MUTTON = item("mutton"), PORKCHOP = item("porkchop"),
            POTATO = item("potato"), RABBIT = item("rabbit"), RABBIT_HIDE = item("rabbit_hide"),
            ROTTEN_FLESH = item("rotten_flesh"), SHULKER_SHELL = item("shulker_shell"), SLIME_BALL = item("slime_ball"),
            SPIDER_EYE = item("spider_eye"), ECHO_SHARD = item("echo_shard");
    public static final Item WOODEN_HOE = tool("wooden_hoe", 59), STONE_HOE = tool("stone_hoe", 131), IRON_HOE = tool("iron_hoe", 250),
            GOLDEN_HOE = tool("golden_hoe", 32), DIAMOND_HOE = tool("diamond_hoe", 1561), NETHERITE_HOE = tool("netherite_hoe", 2031),
            IRON_SHOVEL = tool("iron_shovel", 250), IRON_SWORD = tool("iron_sword", 250), DIAMOND_SWORD = tool("diamond_sword", 1561),
            BOW = tool("bow", 384), TRIDENT = tool("trident", 250);
    public static final Item IRON_HELMET = armor("iron_helmet", 165, EquipmentSlot.HEAD), IRON_CHESTPLATE = armor("iron_chestplate", 240, EquipmentSlot.CHEST),
            IRON_LEGGINGS = armor("iron_leggings", 225, EquipmentSlot.LEGS), IRON_BOOTS = armor("iron_boots", 195, EquipmentSlot.FEET);

    public static void bootstrap() {}

    private static Item item(String name) { return item(name, p -> p); }

    /**
     * Items here carry only stack size, durability and equipment slot; Minecraft's items also set
     * food, rarity, tool, weapon and attribute components where they apply.
     */
    private static Item item(String name, UnaryOperator<Item.Properties> properties) {
        return register(name, new Item(properties.apply(new Item.Properties())));
    }

    private static Item tool(String name, int durability) { return item(name, p -> p.durability(durability)); }
    private static Item armor(String name, int durability, EquipmentSlot slot) { return item(name, p -> p.durability(durability).equippable(slot)); }

    /**
     * Each block gets bare default properties, unlike Minecraft's, which set strength, sound and
     * map colour per block.
     */
    private static Item block(String name) {
        var block = new Block(BlockBehaviour.Properties.of());
        BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
        return register(name, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), item);
        return item;
    }
}
