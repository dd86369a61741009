/*
 * Mod entry point that declares blocks, items, a block entity type, a menu, a creative tab and a
 * recipe serializer through deferred registers, then in the constructor attaches them to the mod
 * bus and wires capabilities, server config, network payloads and game-bus listeners. Static
 * fields initialize in textual order, so the registers must stay above the holders that use them.
 * Environment data is loaded on datapack reload into Environments and pushed to clients on each
 * datapack sync.
 */
package com.zalridor;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

@Mod(ZalriDor.ID)
public final class ZalriDor {
    public static final String ID = "zalridor";

    /**
     * Entries added to these registers are only created once register(bus) is called on each
     * register in the constructor.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);
    public static final DeferredHolder<MenuType<?>, MenuType<CubeMenu>> MENU =
            MENUS.register("cube", () -> new MenuType<>(CubeMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredBlock<CubeBlock> CUBE = BLOCKS.registerBlock(
            "mob_mashing_cube",
            CubeBlock::new,
            properties -> properties.strength(5.0F, 6.0F).noOcclusion().requiresCorrectToolForDrops());
    public static final DeferredItem<BlockItem> CUBE_ITEM = ITEMS.registerSimpleBlockItem(CUBE);
    /**
     * The inactive cube is a plain Block with no block entity and is not among the valid blocks of
     * CUBE_ENTITY.
     */
    public static final DeferredBlock<Block> INACTIVE = BLOCKS.registerBlock(
            "inactive_mob_mashing_cube",
            Block::new,
            properties -> properties.strength(5.0F, 6.0F).noOcclusion().requiresCorrectToolForDrops());
    public static final DeferredItem<BlockItem> INACTIVE_ITEM = ITEMS.registerSimpleBlockItem(INACTIVE);

    /**
     * Each tier block is its own CubeBlock carrying its tier, plus a block item registered inside
     * tierBlock.
     */
    public static final DeferredBlock<CubeBlock> WOOD = tierBlock("wood", CubeTier.WOOD);
    public static final DeferredBlock<CubeBlock> STONE = tierBlock("stone", CubeTier.STONE);
    public static final DeferredBlock<CubeBlock> GOLD = tierBlock("gold", CubeTier.GOLD);
    public static final DeferredBlock<CubeBlock> DIAMOND = tierBlock("diamond", CubeTier.DIAMOND);
    public static final DeferredBlock<CubeBlock> NETHERITE = tierBlock("netherite", CubeTier.NETHERITE);

    public static final DeferredItem<Item> NETHER_DOLL = ITEMS.registerSimpleItem(
            "nether_voodoo_doll", properties -> properties.stacksTo(1));
    public static final DeferredItem<Item> OVERWORLD_DOLL = ITEMS.registerSimpleItem(
            "overworld_voodoo_doll", properties -> properties.stacksTo(1));
    public static final DeferredItem<Item> END_DOLL = ITEMS.registerSimpleItem(
            "end_voodoo_doll", properties -> properties.stacksTo(1));
    public static final DeferredItem<Item> ANIMAL_DOLL = ITEMS.registerSimpleItem(
            "animal_voodoo_doll", properties -> properties.stacksTo(1));
    public static final DeferredItem<Item> WITHER_DOLL = ITEMS.registerSimpleItem(
            "wither_voodoo_doll", properties -> properties.stacksTo(1));
    public static final DeferredItem<Item> DRAGON_DOLL = ITEMS.registerSimpleItem(
            "ender_dragon_voodoo_doll", properties -> properties.stacksTo(1));
    public static final DeferredItem<Item> ANCIENT_DOLL = ITEMS.registerSimpleItem(
            "ancient_city_voodoo_doll", properties -> properties.stacksTo(1));

    /**
     * The supplier calls get() on the blocks only when block entity types register, which is after
     * blocks. The list decides where a CubeEntity may exist, so a new tier block has to be added
     * here too.
     */
    @SuppressWarnings("unchecked")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CubeEntity>> CUBE_ENTITY =
            ENTITIES.register("mob_mashing_cube", () -> new BlockEntityType<>(CubeEntity::new,
                    CUBE.get(), WOOD.get(), STONE.get(), GOLD.get(), DIAMOND.get(), NETHERITE.get()));

    /**
     * Registers a block and item named suffix + "_mob_mashing_cube", so "wood" gives
     * wood_mob_mashing_cube, with the same strength and tool rule as the plain cube; only the
     * block holder is returned.
     */
    private static DeferredBlock<CubeBlock> tierBlock(String suffix, CubeTier tier) {
        DeferredBlock<CubeBlock> block = BLOCKS.registerBlock(
                suffix + "_mob_mashing_cube",
                properties -> new CubeBlock(properties, tier),
                properties -> properties.strength(5.0F, 6.0F).noOcclusion().requiresCorrectToolForDrops());
        ITEMS.registerSimpleBlockItem(block);
        return block;
    }

    public ZalriDor(IEventBus bus, ModContainer container) {
        // The farmland serializer is added here rather than through a static holder, before
        // RECIPES is attached to the bus on the next line.
        RECIPES.register("farmland", () -> FarmlandRecipe.SERIALIZER);
        RECIPES.register(bus);
        CubeXpFluid.register(bus);
        // The displayItems lambda fixes the tab's order: inactive cube, then the tiers with the
        // plain cube between stone and gold, then the dolls.
        TABS.register("main", () -> CreativeModeTab.builder()
                .title(Component.literal("Mob Mashing Cubes"))
                .icon(() -> CUBE_ITEM.get().getDefaultInstance())
                .displayItems((parameters, output) -> {
                    output.accept(INACTIVE.get());
                    output.accept(WOOD.get());
                    output.accept(STONE.get());
                    output.accept(CUBE_ITEM.get());
                    output.accept(GOLD.get());
                    output.accept(DIAMOND.get());
                    output.accept(NETHERITE.get());
                    output.accept(OVERWORLD_DOLL.get());
                    output.accept(NETHER_DOLL.get());
                    output.accept(END_DOLL.get());
                    output.accept(ANCIENT_DOLL.get());
                    output.accept(ANIMAL_DOLL.get());
                    output.accept(WITHER_DOLL.get());
                    output.accept(DRAGON_DOLL.get());
                })
                .build());
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        TABS.register(bus);
        MENUS.register(bus);
        // Item access wraps the cube as a WorldlyContainer, so its per-face slot rules decide what
        // each side can move; fluid access returns the cube's XP fluid for every side, null
        // included.
        bus.addListener((RegisterCapabilitiesEvent event) -> {
            // Unsided queries are treated as coming from below.
            event.registerBlockEntity(Capabilities.Item.BLOCK, CUBE_ENTITY.get(), (cube, side) ->
                    new WorldlyContainerWrapper(cube, side == null ? Direction.DOWN : side));
            event.registerBlockEntity(Capabilities.Fluid.BLOCK, CUBE_ENTITY.get(), (cube, side) ->
                    cube.xpFluid());
        });
        // Boolean.getBoolean reads a JVM system property, so the test listener is only added when
        // the game starts with -Dzalridor.tests=true.
        if (Boolean.getBoolean("zalridor.tests")) {
            bus.addListener(CubeTests::register);
        }
        // Values such as CubeConfig.PLAYER_LOOT, read by SimulatedLoot, come from this server
        // config.
        container.registerConfig(ModConfig.Type.SERVER, CubeConfig.SPEC);
        // Logouts of server players are passed to ApotheosisCompat, and its state for the server
        // is cleared when that server stops.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                ApotheosisCompat.rememberDisconnect(player);
            }
        });
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> ApotheosisCompat.clear(event.getServer()));
        // Environments are reloaded with datapacks under the id zalridor:environments.
        NeoForge.EVENT_BUS.addListener((AddServerReloadListenersEvent event) -> event.addListener(
                Identifier.fromNamespaceAndPath(ID, "environments"), new Environments()));
        // Both payloads are client-bound under protocol version "3", and their handlers go through
        // enqueueWork so the work runs on the client main thread.
        bus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("3")
                .playToClient(EnvironmentPayload.TYPE, EnvironmentPayload.STREAM_CODEC,
                        (payload, context) -> context.enqueueWork(() -> Environments.install(payload.json())))
                .playToClient(CubeEffectPayload.TYPE, CubeEffectPayload.STREAM_CODEC,
                        (payload, context) -> context.enqueueWork(() -> {
                            // The effect is dropped when the client has no CubeEntity at that
                            // position, for example in an unloaded chunk or after the cube was
                            // broken.
                            if (context.player().level().getBlockEntity(payload.pos()) instanceof CubeEntity cube) {
                                cube.showEffects(payload);
                            }
                        })));
        // Fires for a joining player and for all players after a reload, sending each one the
        // current serialized environments so clients match the server's datapacks.
        NeoForge.EVENT_BUS.addListener((OnDatapackSyncEvent event) -> event.getRelevantPlayers().forEach(player ->
                PacketDistributor.sendToPlayer(player, new EnvironmentPayload(Environments.serialized()))));
    }

}
