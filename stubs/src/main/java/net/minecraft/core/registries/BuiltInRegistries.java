// Stand-in for Minecraft's BuiltInRegistries: the static registries, filled with the host's content on first use.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class BuiltInRegistries {
    private static final Map<Identifier, Registry<?>> ALL = new HashMap<>();
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = create(Registries.ITEM, "air");
    public static final Registry<Fluid> FLUID = create(Registries.FLUID, "empty");
    /**
     * Entity types have no default here, so an unknown id gives null, whereas Minecraft's entity
     * type registry defaults to the pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null);
    /**
     * Enchantments sit here in a static registry filled at class load, whereas in Minecraft they
     * are a data-driven registry loaded with the world.
     */
    static final Registry<Enchantment> ENCHANTMENT = create(Registries.ENCHANTMENT, null);

    static {
        // The host's own content, registered before any mod code runs.
        Fluids.bootstrap();
        Items.bootstrap();
        EntityType.bootstrap();
        RecipeSerializer.bootstrap();
        Enchantments.bootstrap(ENCHANTMENT);
    }

    public static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key, String defaultPath) {
        var registry = new Registry<T>(key, defaultPath == null ? null : Identifier.withDefaultNamespace(defaultPath));
        ALL.put(key.identifier(), registry);
        return registry;
    }

    public static Registry<?> registry(ResourceKey<?> key) {
        var registry = ALL.get(key.identifier());
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.identifier());
        return registry;
    }
}
