// Stand-in for Minecraft's EntityType: the host's mobs with their sizes, factories and default loot tables.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public final class EntityType<T extends Entity> {
    public static final EntityType<Mob> PIG = mob("pig", 0.9F, 0.9F), COW = mob("cow", 0.9F, 1.4F), SHEEP = mob("sheep", 0.9F, 1.3F),
            CHICKEN = mob("chicken", 0.4F, 0.7F), RABBIT = mob("rabbit", 0.4F, 0.5F), CREEPER = mob("creeper", 0.6F, 1.7F),
            SPIDER = mob("spider", 1.4F, 0.9F), CAVE_SPIDER = mob("cave_spider", 0.7F, 0.5F), GHAST = mob("ghast", 4.0F, 4.0F),
            BLAZE = mob("blaze", 0.6F, 1.8F), HOGLIN = mob("hoglin", 1.3965F, 1.4F), ENDERMAN = mob("enderman", 0.6F, 2.9F),
            SHULKER = mob("shulker", 1.0F, 1.0F), WARDEN = mob("warden", 0.9F, 2.9F), WITHER = mob("wither", 0.9F, 3.5F),
            ENDER_DRAGON = mob("ender_dragon", 16.0F, 8.0F);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F, true);
    public static final EntityType<Slime> SLIME = register("slime", Slime::new, 0.52F, 0.52F, true);
    public static final EntityType<MagmaCube> MAGMA_CUBE = register("magma_cube", MagmaCube::new, 0.52F, 0.52F, true);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5F, 0.5F, false);
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = register("item", net.minecraft.world.entity.item.ItemEntity::new, 0.25F, 0.25F, false);
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", null, 0.6F, 1.8F, false);

    private final EntityFactory<T> factory;
    private final float width, height;
    private final boolean hasLoot;

    private EntityType(EntityFactory<T> factory, float width, float height, boolean hasLoot) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.hasLoot = hasLoot;
    }

    public static void bootstrap() {}

    private static EntityType<Mob> mob(String name, float width, float height) { return register(name, Mob::new, width, height, true); }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height, boolean hasLoot) {
        var type = new EntityType<>(factory, width, height, hasLoot);
        BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), type);
        return type;
    }

    /**
     * The spawn reason is ignored, and unlike Minecraft this stub does not first check the type
     * against the level's enabled feature flags; a type registered with no factory, as the player
     * type is here, gives null.
     */
    public T create(Level level, EntitySpawnReason reason) { return factory == null ? null : factory.create(this, level); }
    public float getWidth() { return width; }
    public float getHeight() { return height; }

    public Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return hasLoot ? Optional.of(ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath()))) : Optional.empty();
    }

    public Component getDescription() {
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
