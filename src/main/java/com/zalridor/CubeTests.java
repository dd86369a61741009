/*
 * Registers game tests that check the cube machine end to end: its production cycle and
 * blocked-output handling, experience stored as millibuckets and exposed as fluid, output sorting,
 * drop overrides, doll and upgrade recipes, environment gates, preview placement, the effect
 * payload, and integrations that are registered only when their mods are loaded. Every test shares
 * one empty environment and one TestData, and goes through the private register helper, which
 * wraps a lambda in an anonymous GameTestInstance. Tests that change global config or static state
 * put it back in finally blocks, so later tests see the earlier values. Several tests build
 * detached CubeEntity instances and drive them by calling CubeEntity.tick directly.
 */
package com.zalridor;

import com.mojang.serialization.MapCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** Code-defined regression tests. */
public final class CubeTests {
    /**
     * Registers the shared environment first, because every test's TestData refers to its holder,
     * and then each test by name in the zalridor namespace. Tests that need other mods are added
     * conditionally, so the set of registered tests depends on which mods are present.
     */
    static void register(RegisterGameTestsEvent event) {
        // An AllOf over an empty list adds no environment setup; it only gives the tests a
        // registered environment holder to point at.
        Holder<TestEnvironmentDefinition<?>> testEnvironment =
                event.registerEnvironment(id("tests"), new TestEnvironmentDefinition.AllOf(List.of()));
        // Uses the vanilla empty structure with a 100-tick limit and no setup ticks. The delayed
        // checks further down, at 40 and 41 ticks, have to finish inside that limit.
        TestData<Holder<TestEnvironmentDefinition<?>>> data =
                new TestData<>(testEnvironment, Identifier.withDefaultNamespace("empty"), 100, 0, true);

        // Traces one Wither batch through a full output, a save and reload, and a final commit,
        // then checks the XP cap. Slots 2 to 26 are filled with full stone stacks so the finished
        // batch cannot be placed, which is the state in which its XP must be held as pending
        // instead of awarded.
        register(event, "xp_commit_cap_and_reload", data, helper -> {
            ServerLevel level = helper.getLevel();
            BlockPos pos = helper.absolutePos(new BlockPos(1, 1, 1));
            level.setBlockAndUpdate(pos, ZalriDor.NETHERITE.get().defaultBlockState());
            CubeEntity cube = (CubeEntity) level.getBlockEntity(pos);
            cube.setItem(0, new ItemStack(ZalriDor.WITHER_DOLL.get()));
            cube.setItem(1, new ItemStack(Items.SOUL_SAND));
            for (int slot = 2; slot < 27; slot++) {
                cube.setItem(slot, new ItemStack(Items.STONE, 64));
            }
            // Runs exactly one Netherite cycle so that a single batch completes; in these tests
            // status 2 is the blocked-output state.
            for (int i = 0; i < CubeTier.NETHERITE.ticks(); i++) CubeEntity.tick(level, pos, cube.getBlockState(), cube);
            helper.assertTrue(cube.status() == 2 && cube.experiencePoints() == 0,
                    "Blocked output awarded XP early");
            // The blocked batch's 50 XP must be saved under PendingExperience so that it survives
            // the reload; it is awarded only when its loot is committed.
            CompoundTag blocked = cube.saveWithFullMetadata(level.registryAccess());
            helper.assertTrue(blocked.getIntOr("PendingExperience", 0) == 50, "Pending XP not saved");
            CubeEntity reloaded = (CubeEntity) BlockEntity.loadStatic(pos, cube.getBlockState(), blocked,
                    level.registryAccess());
            // Replacing the level's block entity with the reloaded one sends later ticks and
            // lookups at this position to the reloaded instance instead of the original.
            level.setBlockEntity(reloaded);
            CubeEntity.tick(level, pos, reloaded.getBlockState(), reloaded);
            helper.assertTrue(reloaded.experiencePoints() == 0, "Reloaded blocked batch awarded XP early");
            // Freeing one output slot lets the saved loot commit as a Nether Star, and the pending
            // 50 XP must be awarded in the same tick.
            reloaded.setItem(2, ItemStack.EMPTY);
            CubeEntity.tick(level, pos, reloaded.getBlockState(), reloaded);
            helper.assertTrue(reloaded.experiencePoints() == 50
                    && reloaded.getItem(2).is(Items.NETHER_STAR),
                    "XP not committed with saved loot");
            // A further tick right after the commit must not award the same pending XP again; the
            // saved tag must then show PendingExperience reset to 0.
            CubeEntity.tick(level, pos, reloaded.getBlockState(), reloaded);
            helper.assertTrue(reloaded.experiencePoints() == 50, "Committed XP replayed");
            CompoundTag committed = reloaded.saveWithFullMetadata(level.registryAccess());
            CubeEntity loaded = (CubeEntity) BlockEntity.loadStatic(pos, reloaded.getBlockState(), committed,
                    level.registryAccess());
            helper.assertTrue(loaded.experiencePoints() == 50 && committed.getIntOr("PendingExperience", -1) == 0,
                    "Stored XP persistence failed");
            // With 50 stored and the cap at 51, the next batch would add 50 but only 1 fits,
            // giving 51, and its star still lands, so slot 2 holds 2. Lowering the cap to 1 must
            // neither trim the existing 51 nor stop the items, so slot 2 reaches 3.
            int previous = CubeConfig.XP_CAPACITY.get();
            try {
                CubeConfig.XP_CAPACITY.set(51);
                for (int i = 0; i < CubeTier.NETHERITE.ticks(); i++) {
                    CubeEntity.tick(level, pos, reloaded.getBlockState(), reloaded);
                }
                helper.assertTrue(reloaded.experiencePoints() == 51
                        && reloaded.getItem(2).getCount() == 2,
                        "XP cap blocked items or overflowed");
                CubeConfig.XP_CAPACITY.set(1);
                for (int i = 0; i < CubeTier.NETHERITE.ticks(); i++) {
                    CubeEntity.tick(level, pos, reloaded.getBlockState(), reloaded);
                }
                helper.assertTrue(reloaded.experiencePoints() == 51
                        && reloaded.getItem(2).getCount() == 3,
                        "Lower cap erased XP or blocked items");
            } finally {
                CubeConfig.XP_CAPACITY.set(previous);
            }
            // CubeExperience.parse must throw when a mob value is fractional, such as 0.5; any
            // RuntimeException counts as a rejection.
            boolean rejectedFraction = false;
            try {
                CubeExperience.parse("{\"defaultXp\":1,\"mobs\":{\"minecraft:cow\":0.5}}");
            } catch (RuntimeException expected) {
                rejectedFraction = true;
            }
            helper.assertTrue(rejectedFraction, "Fractional XP config accepted");
            helper.succeed();
        });

        // Exercises the XP tank as a fluid handler. Setting 1_400_003 mB must read as 70_000 whole
        // points at 20 mB per point (1_400_000 / 20) with a 3 mB remainder, and the menu,
        // transaction and collection checks below rely on that split.
        register(event, "xp_fluid_transactions_and_collection", data, helper -> {
            ServerLevel level = helper.getLevel();
            BlockPos relative = new BlockPos(1, 1, 1);
            helper.setBlock(relative, ZalriDor.CUBE.get());
            CubeEntity cube = helper.getBlockEntity(relative, CubeEntity.class);
            BlockPos pos = cube.getBlockPos();
            cube.xpMillibuckets = 1_400_003;
            FluidResource xp = FluidResource.of(CubeXpFluid.outputFluid());
            helper.assertTrue(xp.is(TagKey.create(Registries.FLUID,
                    Identifier.fromNamespaceAndPath("c", "experience"))), "Fallback XP lacks common experience tag");
            // Each of the six faces must return the very same tank instance.
            for (Direction face : Direction.values()) {
                helper.assertTrue(level.getCapability(Capabilities.Fluid.BLOCK, pos, face) == cube.xpFluid(),
                        "XP unavailable on side " + face);
            }
            CubeXpFluid tank = cube.xpFluid();
            ServerPlayer player = testPlayer(level, "xp_test");
            player.setPos(pos.getCenter());
            CubeMenu menu = new CubeMenu(9, player.getInventory(), cube);
            menu.broadcastChanges();
            // The counter travels as two data slots holding the low and high 16-bit halves: 21 ×
            // 65_536 + 23_747 = 1_400_003, which must match the amount the menu already read
            // through broadcastChanges.
            menu.setData(8, 23_747);
            menu.setData(9, 21);
            helper.assertTrue(menu.experienceFluidAmount() == 1_400_003 && menu.experiencePoints() == 70_000,
                    "Menu truncated XP counter");
            // While a transaction is open, the tank must refuse insertion and allow a 1 mB
            // extraction. Direct collection and menu button 0 must both refuse to run, so a payout
            // cannot mix with a transfer that has not been settled.
            try (Transaction tx = Transaction.openRoot()) {
                helper.assertTrue(tank.insert(0, xp, 20, tx) == 0, "Cube accepted injected XP");
                helper.assertTrue(tank.extract(0, xp, 1, tx) == 1, "Partial mB extraction failed");
                helper.assertTrue(cube.collectExperience(player) == 0 && !menu.clickMenuButton(player, 0),
                        "Collection ran inside pending fluid transfer");
                // The nested transaction commits into its parent, but the root closes without a
                // commit, so both the 1 mB and the 22 mB extractions must roll back and leave
                // 1_400_003 mB with no player XP created.
                try (Transaction nested = Transaction.open(tx)) {
                    tank.extract(0, xp, 22, nested);
                    nested.commit();
                }
            }
            helper.assertTrue(cube.experienceFluidAmount() == 1_400_003 && player.totalExperience == 0,
                    "Nested abort lost XP or created player XP");
            // Committing a 3 mB extraction removes the remainder and leaves exactly 1_400_000 mB,
            // that is 70_000 points, which the collect button must then pay out in full, once.
            try (Transaction tx = Transaction.openRoot()) {
                helper.assertTrue(tank.extract(0, xp, 3, tx) == 3, "Committed fluid extraction failed");
                tx.commit();
            }
            helper.assertTrue(cube.experienceFluidAmount() == 1_400_000, "Fluid commit incorrect");
            helper.assertTrue(menu.clickMenuButton(player, 0) && player.totalExperience == 70_000
                    && cube.experiencePoints() == 0, "Collection did not share fluid balance");
            helper.assertTrue(!menu.clickMenuButton(player, 0) && player.totalExperience == 70_000,
                    "Repeated collect duplicated XP");
            // 19 mB is below one point (20 mB), so collection must refuse and leave the fraction
            // in place; the reload after it checks that the fraction is saved.
            cube.xpMillibuckets = 19;
            helper.assertTrue(!menu.clickMenuButton(player, 0) && cube.experienceFluidAmount() == 19,
                    "Collection destroyed fractional XP");
            CompoundTag tag = cube.saveWithFullMetadata(level.registryAccess());
            CubeEntity loaded = (CubeEntity) BlockEntity.loadStatic(pos, cube.getBlockState(), tag,
                    level.registryAccess());
            helper.assertTrue(loaded.experienceFluidAmount() == 19, "Partial fluid XP lost on reload");
            // With 20 mB, one whole point, in the tank, moving the player 30 blocks away must be
            // enough on its own to make collection fail.
            player.setPos(pos.getX() + 30, pos.getY(), pos.getZ());
            cube.xpMillibuckets = 20;
            helper.assertTrue(!menu.clickMenuButton(player, 0), "Distant player collected cube XP");
            helper.succeed();
        });


        // Checks menu button 1, the sort, on a Wood cube holding apples in stacks of 40 and 30, a
        // zombie head, and a damaged, enchanted sword named "aardvark" in the last slot. The
        // expected result is the sword in slot 2, the apples merged into 64 and 6 in slots 3 and
        // 4, and the zombie head in slot 5, with the sword's components unchanged.
        register(event, "output_sort_preserves_components_and_inputs", data, helper -> {
            ServerLevel level = helper.getLevel();
            BlockPos relative = new BlockPos(1, 1, 1);
            helper.setBlock(relative, ZalriDor.WOOD.get());
            CubeEntity cube = helper.getBlockEntity(relative, CubeEntity.class);
            cube.setItem(0, new ItemStack(ZalriDor.ANIMAL_DOLL.get()));
            cube.setItem(1, new ItemStack(Items.FARMLAND));
            cube.setItem(2, new ItemStack(Items.ZOMBIE_HEAD));
            cube.setItem(3, new ItemStack(Items.APPLE, 40));
            cube.setItem(4, new ItemStack(Items.APPLE, 30));
            ItemStack special = new ItemStack(Items.DIAMOND_SWORD);
            special.set(DataComponents.CUSTOM_NAME, Component.literal("aardvark"));
            special.setDamageValue(17);
            special.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(Enchantments.SHARPNESS), 3);
            cube.setItem(26, special.copy());
            cube.xpMillibuckets = 19;
            ServerPlayer player = testPlayer(level, "sort_test");
            player.setPos(cube.getBlockPos().getCenter());
            CubeMenu menu = new CubeMenu(4, player.getInventory(), cube);
            helper.assertTrue(menu.clickMenuButton(player, 1), "Sort button not handled");
            // A lowercase name comes before "Apple" only under case-insensitive comparison,
            // because uppercase letters come first in plain code-point order; that is why slot 2
            // must hold the sword.
            helper.assertTrue(ItemStack.matches(cube.getItem(2), special),
                    "Named/enchantment/damage components lost or case-insensitive sort failed");
            helper.assertTrue(cube.getItem(3).is(Items.APPLE)
                    && cube.getItem(3).getCount() == 64
                    && cube.getItem(4).getCount() == 6
                    && cube.getItem(5).is(Items.ZOMBIE_HEAD),
                    "Alphabetical stack merge failed");
            helper.assertTrue(cube.getItem(0).is(ZalriDor.ANIMAL_DOLL.get())
                    && cube.getItem(1).is(Items.FARMLAND)
                    && cube.experienceFluidAmount() == 19, "Sort changed configuration or XP");
            // Sorting must be refused while the cursor carries an item; the cursor is emptied
            // again afterwards.
            menu.setCarried(new ItemStack(Items.DIRT));
            helper.assertTrue(!menu.clickMenuButton(player, 1), "Sort allowed cursor items");
            menu.setCarried(ItemStack.EMPTY);
            // Fills every output slot with stone named "Item 25" down to "Item 01" (27 − slot for
            // slots 2 to 26), so the sort must reverse them and also move items in slots beyond
            // the Wood tier's enabled outputs without dropping any.
            for (int slot = 2; slot < 27; slot++) {
                ItemStack stone = new ItemStack(Items.STONE);
                stone.set(DataComponents.CUSTOM_NAME,
                        Component.literal(String.format("Item %02d", 27 - slot)));
                cube.setItem(slot, stone);
            }
            helper.assertTrue(cube.sortOutput(), "Overflow sort failed");
            for (int slot = 2; slot < 27; slot++) {
                helper.assertTrue(!cube.getItem(slot).isEmpty(), "Sorting lost disabled-slot output");
            }
            // Slot 26 lies past the nine outputs the Wood cube has enabled in another test, yet it
            // still holds an item after the sort and must stay active in the menu so it can be
            // emptied.
            helper.assertTrue(menu.slots.get(26).isActive(),
                    "Sorted overflow became inaccessible");
            // While a root transaction is open, sortOutput must return false and leave the
            // inventory unchanged.
            try (Transaction tx = Transaction.openRoot()) {
                helper.assertTrue(!cube.sortOutput(), "Sort modified inventory within automation transaction");
            }
            helper.succeed();
        });

        // 140 mB is 7 points at 20 mB each. preRemoveSideEffects is called twice to simulate a
        // repeated removal; the orbs within 2 blocks (squared distance under 4) of the block
        // centre must total 7, not 14, and the tank must read zero.
        register(event, "xp_break_releases_once", data, helper -> {
            ServerLevel level = helper.getLevel();
            BlockPos relative = new BlockPos(1, 1, 1);
            helper.setBlock(relative, ZalriDor.CUBE.get());
            CubeEntity cube = helper.getBlockEntity(relative, CubeEntity.class);
            BlockPos pos = cube.getBlockPos();
            cube.xpMillibuckets = 140;
            cube.preRemoveSideEffects(pos, cube.getBlockState());
            cube.preRemoveSideEffects(pos, cube.getBlockState());
            int orbs = StreamSupport.stream(level.getAllEntities().spliterator(), false)
                    .filter(entity -> entity instanceof ExperienceOrb orb
                            && orb.position().distanceToSqr(pos.getCenter()) < 4)
                    .mapToInt(entity -> ((ExperienceOrb) entity).getValue())
                    .sum();
            helper.assertTrue(cube.experiencePoints() == 0 && orbs == 7,
                    "Breaking failed to release stored XP once");
            helper.succeed();
        });
        // Registered only when justdirethings is loaded; it uses that mod's experience holder
        // block placed next to the cube and looks up its fluid capability on its west face, the
        // side that faces the cube at x − 1.
        if (ModList.get().isLoaded("justdirethings")) register(event, "just_dire_things_xp_transfer", data, helper -> {
            ServerLevel level = helper.getLevel();
            BlockPos sourcePos = new BlockPos(1, 1, 1);
            BlockPos targetPos = new BlockPos(2, 1, 1);
            helper.setBlock(sourcePos, ZalriDor.CUBE.get());
            net.minecraft.world.level.block.Block holderBlock = BuiltInRegistries.BLOCK.getValue(
                    Identifier.fromNamespaceAndPath("justdirethings", "experienceholder"));
            helper.setBlock(targetPos, holderBlock);
            CubeEntity cube = helper.getBlockEntity(sourcePos, CubeEntity.class);
            cube.xpMillibuckets = 2_000;
            BlockEntity holder = level.getBlockEntity(helper.absolutePos(targetPos));
            Object sink = level.getCapability(Capabilities.Fluid.BLOCK,
                    helper.absolutePos(targetPos), Direction.WEST);
            FluidResource xp = FluidResource.of(CubeXpFluid.outputFluid());
            // With that mod present, the cube's output fluid must resolve to the mod's XP fluid
            // source.
            helper.assertTrue(BuiltInRegistries.FLUID.getKey(CubeXpFluid.outputFluid()).toString()
                    .equals("justdirethings:xp_fluid_source"), "Auto fluid did not select installed JDT XP");
            net.neoforged.neoforge.transfer.ResourceHandler<FluidResource> resource =
                    (net.neoforged.neoforge.transfer.ResourceHandler<FluidResource>) sink;
            helper.assertTrue(resource != null && resource.isValid(0, xp),
                    "Real Experience Holder rejected cube XP");
            // Asking for 75 mB inserts only 60, the largest whole-point amount at 20 mB per point
            // (3 points), and the cube must give up the same 60. The transaction is never
            // committed, so both sides must roll back.
            try (Transaction tx = Transaction.openRoot()) {
                int amount = resource.insert(0, xp, 75, tx);
                helper.assertTrue(amount == 60 && cube.xpFluid().extract(0, xp, amount, tx) == 60,
                        "XP conversion is incompatible with installed JDT");
            }
            helper.assertTrue(cube.experienceFluidAmount() == 2_000 && resource.getAmountAsLong(0) == 0,
                    "Aborted real tank transfer lost or duplicated XP");
            // In the committed run, 2_000 − 60 = 1_940 mB leaves 97 points in the cube and 60 mB
            // in the holder, and the holder's public exp field, read by reflection, must show 3.
            try (Transaction tx = Transaction.openRoot()) {
                int amount = resource.insert(0, xp, 75, tx);
                cube.xpFluid().extract(0, xp, amount, tx);
                tx.commit();
            }
            helper.assertTrue(cube.experiencePoints() == 97 && resource.getAmountAsLong(0) == 60,
                    "Committed JDT transfer incorrect");
            try {
                helper.assertTrue(holder.getClass().getField("exp").getInt(holder) == 3,
                        "Experience Holder did not receive 3 XP points");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Switching the configured fluid to zalridor:experience checks that the holder also
            // accepts the fallback fluid. Moving 20 mB moves one point, leaving 1_920 mB (96
            // points) in the cube and 80 mB in the holder; the old setting is restored in finally.
            String old = CubeConfig.XP_FLUID.get();
            try {
                CubeConfig.XP_FLUID.set("zalridor:experience");
                FluidResource fallback = FluidResource.of(CubeXpFluid.outputFluid());
                try (Transaction tx = Transaction.openRoot()) {
                    helper.assertTrue(resource.insert(0, fallback, 20, tx) == 20,
                            "Common-tag fallback XP rejected by JDT");
                    cube.xpFluid().extract(0, fallback, 20, tx);
                    tx.commit();
                }
                helper.assertTrue(cube.experiencePoints() == 96 && resource.getAmountAsLong(0) == 80,
                        "Fallback fluid XP conversion failed");
            } finally {
                CubeConfig.XP_FLUID.set(old);
            }
            helper.succeed();
        });
        // Needs both justdirethings and pipez. A fluid pipe sits between the cube and the holder,
        // and every boolean property of the pipe named has_data, west or east is set to true
        // before it is placed.
        if (ModList.get().isLoaded("justdirethings") && ModList.get().isLoaded("pipez")) {
            register(event, "pipez_to_experience_holder", data, helper -> {
                ServerLevel level = helper.getLevel();
                BlockPos sourcePos = new BlockPos(1, 1, 1);
                BlockPos pipePos = new BlockPos(2, 1, 1);
                BlockPos targetPos = new BlockPos(3, 1, 1);
                helper.setBlock(sourcePos, ZalriDor.CUBE.get());
                helper.setBlock(targetPos, BuiltInRegistries.BLOCK.getValue(
                        Identifier.fromNamespaceAndPath("justdirethings", "experienceholder")));
                net.minecraft.world.level.block.state.BlockState pipe = BuiltInRegistries.BLOCK.getValue(
                        Identifier.fromNamespaceAndPath("pipez", "fluid_pipe")).defaultBlockState();
                for (net.minecraft.world.level.block.state.properties.Property<?> property : pipe.getProperties()) {
                    if (Set.of("has_data", "west", "east").contains(property.getName())) {
                        pipe = pipe.setValue((net.minecraft.world.level.block.state.properties.BooleanProperty) property, true);
                    }
                }
                helper.setBlock(pipePos, pipe);
                CubeEntity cube = helper.getBlockEntity(sourcePos, CubeEntity.class);
                cube.xpMillibuckets = 2_000;
                BlockEntity holder = level.getBlockEntity(helper.absolutePos(targetPos));
                BlockEntity pipeBlock = level.getBlockEntity(helper.absolutePos(pipePos));
                // Reflection sets the holder's collectExp field to false and calls
                // setExtracting(WEST, true) on the pipe, the side that faces the cube.
                try {
                    holder.getClass().getField("collectExp").setBoolean(holder, false);
                    pipeBlock.getClass().getMethod("setExtracting",
                            Direction.class, boolean.class).invoke(pipeBlock, Direction.WEST, true);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                // After 40 ticks some XP must have reached the holder, and cube plus holder must
                // still add up to the starting 2_000 mB, so the pipe network neither lost nor
                // created fluid.
                helper.runAfterDelay(40, () -> {
                    net.neoforged.neoforge.transfer.ResourceHandler<FluidResource> sink =
                            (net.neoforged.neoforge.transfer.ResourceHandler<FluidResource>)
                                    level.getCapability(Capabilities.Fluid.BLOCK,
                                            helper.absolutePos(targetPos), Direction.WEST);
                    helper.assertTrue(sink.getAmountAsLong(0) > 0,
                            "Installed Pipez did not transfer cube XP to installed Experience Holder");
                    helper.assertTrue(cube.experienceFluidAmount() + sink.getAmountAsLong(0) == 2_000,
                            "Actual pipe network lost or duplicated XP");
                    helper.succeed();
                });
            });
        }

        // Replaces the static override table for the drop checks and puts the previous map back in
        // finally. Zombies drop exactly 130 diamonds (min = max = 130) plus dirt at chance 0; cows
        // get an empty list.
        register(event, "drop_overrides_and_dragon", data, helper -> {
            ServerLevel level = helper.getLevel();
            Map<Identifier, java.util.List<DropOverrides.Drop>> old = DropOverrides.entries;
            try {
                DropOverrides.entries = DropOverrides.parse("{\"mobs\":{\"minecraft:zombie\":[{\"item\":\"minecraft:diamond\",\"min\":130,\"max\":130},{\"item\":\"minecraft:dirt\",\"chance\":0}],\"minecraft:cow\":[]}}");
                EnvironmentDefinition.MobEntry zombie = new EnvironmentDefinition.MobEntry(
                        Identifier.withDefaultNamespace("zombie"), 1, Optional.empty());
                // The 130 diamonds must arrive split into stacks of at most 64, such as 64 + 64 +
                // 2, with no dirt because its chance is 0.
                java.util.List<ItemStack> loot = SimulatedLoot.roll(level, BlockPos.ZERO, zombie, CubeTier.WOOD);
                helper.assertTrue(loot.stream().allMatch(stack -> stack.is(Items.DIAMOND) && stack.getCount() <= 64)
                        && loot.stream().mapToInt(ItemStack::getCount).sum() == 130,
                        "Drop replacement/chance/stack splitting failed");
                // roll returns an Optional: a present but empty list for a listed mob with no
                // drops, which disables its loot, and an empty Optional for an unlisted mob such
                // as the pig, which keeps its normal loot.
                helper.assertTrue(DropOverrides.roll(Identifier.withDefaultNamespace("cow"),
                        level.getRandom()).orElseThrow().isEmpty(), "Empty override did not disable loot");
                helper.assertTrue(DropOverrides.roll(Identifier.withDefaultNamespace("pig"),
                        level.getRandom()).isEmpty(), "Unlisted mob did not retain normal loot");
                // An override that names an unregistered item must fail to parse.
                boolean rejected = false;
                try {
                    DropOverrides.parse("{\"mobs\":{\"minecraft:cow\":[{\"item\":\"minecraft:missing_item\"}]}}");
                } catch (RuntimeException expected) {
                    rejected = true;
                }
                helper.assertTrue(rejected, "Unknown override item accepted");
            } finally {
                DropOverrides.entries = old;
            }

            // The 3×3 grid has a dragon head on top, dragon's breath between two string in the
            // middle row and end stone below; the recipe found for it must assemble the dragon
            // doll.
            net.minecraft.world.item.crafting.CraftingInput dragonInput =
                    net.minecraft.world.item.crafting.CraftingInput.of(3, 3, java.util.List.of(
                            ItemStack.EMPTY, new ItemStack(Items.DRAGON_HEAD), ItemStack.EMPTY,
                            new ItemStack(Items.STRING), new ItemStack(Items.DRAGON_BREATH), new ItemStack(Items.STRING),
                            ItemStack.EMPTY, new ItemStack(Items.END_STONE), ItemStack.EMPTY));
            helper.assertTrue(level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, dragonInput, level)
                    .orElseThrow().value().assemble(dragonInput).is(ZalriDor.DRAGON_DOLL.get()),
                    "Dragon doll recipe failed");
            // The dragon environment must require tier 5, belong to the special pool and accept
            // end stone as its block.
            EnvironmentDefinition dragon = Environments.forDoll(new ItemStack(ZalriDor.DRAGON_DOLL.get()));
            helper.assertTrue(dragon.minimumTier() == 5 && dragon.special()
                    && dragon.accepts(new ItemStack(Items.END_STONE)), "Dragon environment configuration wrong");
            // Rolling the dragon's loot must give exactly one dragon's breath and leave the entity
            // count unchanged, so the roll spawns no boss.
            long entities = StreamSupport.stream(level.getAllEntities().spliterator(), false).count();
            java.util.List<ItemStack> loot = SimulatedLoot.roll(level, BlockPos.ZERO,
                    dragon.mobs().getFirst(), CubeTier.NETHERITE);
            helper.assertTrue(loot.stream().filter(stack -> stack.is(Items.DRAGON_BREATH))
                            .mapToInt(ItemStack::getCount).sum() == 1,
                    "Dragon default loot missing");
            helper.assertTrue(StreamSupport.stream(level.getAllEntities().spliterator(), false).count() == entities,
                    "Dragon preview spawned a boss");
            helper.succeed();
        });

        // Same grid shape with a wither skeleton skull, a nether star and soul sand. Exactly one
        // recipe must match, and putting a second skull in the centre instead of the star must
        // match none.
        register(event, "wither_doll_recipe_gates_and_loot", data, helper -> {
            ServerLevel level = helper.getLevel();
            net.minecraft.world.item.crafting.CraftingInput witherInput =
                    net.minecraft.world.item.crafting.CraftingInput.of(3, 3, java.util.List.of(
                            ItemStack.EMPTY, new ItemStack(Items.WITHER_SKELETON_SKULL), ItemStack.EMPTY,
                            new ItemStack(Items.STRING), new ItemStack(Items.NETHER_STAR), new ItemStack(Items.STRING),
                            ItemStack.EMPTY, new ItemStack(Items.SOUL_SAND), ItemStack.EMPTY));
            java.util.List<net.minecraft.world.item.crafting.RecipeHolder<net.minecraft.world.item.crafting.CraftingRecipe>> matches =
                    level.recipeAccess().recipeMap()
                            .getRecipesFor(RecipeType.CRAFTING, witherInput, level).toList();
            helper.assertTrue(matches.size() == 1 && matches.getFirst().value().assemble(witherInput)
                    .is(ZalriDor.WITHER_DOLL.get()), "Wither Doll crafting failed");
            java.util.ArrayList<ItemStack> missingNetherStar = new java.util.ArrayList<>(witherInput.items());
            missingNetherStar.set(4, new ItemStack(Items.WITHER_SKELETON_SKULL));
            helper.assertTrue(level.recipeAccess().getRecipeFor(RecipeType.CRAFTING,
                    net.minecraft.world.item.crafting.CraftingInput.of(3, 3, missingNetherStar), level).isEmpty(),
                    "Wither Doll bypassed Nether Star ingredient");
            EnvironmentDefinition wither = Environments.forDoll(new ItemStack(ZalriDor.WITHER_DOLL.get()));
            helper.assertTrue(wither != null && wither.mobs().size() == 1 && wither.special(),
                    "Wither environment not registered");
            // The status codes these tests rely on are 4 for a tier that is too low, 3 for a wrong
            // environment block, 5 for the special pool turned off and 1 for running. These cubes
            // are built detached at BlockPos.ZERO and are not placed in the level.
            CubeEntity diamond = new CubeEntity(BlockPos.ZERO, ZalriDor.DIAMOND.get().defaultBlockState());
            diamond.setItem(0, new ItemStack(ZalriDor.WITHER_DOLL.get()));
            diamond.setItem(1, new ItemStack(Items.SOUL_SAND));
            helper.assertTrue(diamond.status() == 4, "Wither environment allowed below Netherite");
            CubeEntity cube = new CubeEntity(BlockPos.ZERO, ZalriDor.NETHERITE.get().defaultBlockState());
            cube.setItem(0, new ItemStack(ZalriDor.WITHER_DOLL.get()));
            cube.setItem(1, new ItemStack(Items.NETHERRACK));
            helper.assertTrue(cube.status() == 3, "Wrong Wither environment block allowed");
            cube.setItem(1, new ItemStack(Items.SOUL_SAND));
            // The special-mobs flag is restored in finally so that other tests see its earlier
            // value.
            boolean previous = CubeConfig.SPECIAL_MOBS.get();
            try {
                CubeConfig.SPECIAL_MOBS.set(false);
                helper.assertTrue(cube.status() == 5, "Wither ignored special-pool setting");
                CubeConfig.SPECIAL_MOBS.set(true);
                helper.assertTrue(cube.status() == 1, "Valid Wither cube did not run");
                long before = StreamSupport.stream(level.getAllEntities().spliterator(), false).count();
                java.util.List<ItemStack> loot = SimulatedLoot.roll(level, BlockPos.ZERO,
                        wither.mobs().getFirst(), CubeTier.NETHERITE);
                helper.assertTrue(loot.stream().filter(stack -> stack.is(Items.NETHER_STAR))
                                .mapToInt(ItemStack::getCount).sum() == 1,
                        "Wither roll did not produce exactly one star");
                // Two ticks beyond one Netherite cycle give the batch time to commit; it must put
                // a star in the output, keep the doll and the soul sand, and add no entities.
                for (int i = 0; i < CubeTier.NETHERITE.ticks() + 2; i++) {
                    CubeEntity.tick(level, BlockPos.ZERO, cube.getBlockState(), cube);
                }
                helper.assertTrue(cube.getItem(2).is(Items.NETHER_STAR),
                        "Wither cube did not commit star to output");
                helper.assertTrue(cube.getItem(0).getCount() == 1
                        && cube.getItem(1).getCount() == 1,
                        "Wither cube consumed inputs");
                helper.assertTrue(StreamSupport.stream(level.getAllEntities().spliterator(), false).count() == before,
                        "Wither cube spawned a boss");
            } finally {
                CubeConfig.SPECIAL_MOBS.set(previous);
            }
            helper.succeed();
        });

        // The animal pool must accept only farmland, need tier 0, be outside the special pool and
        // hold five mobs. A detached Wood cube is then ticked 4_000 times so that at least one
        // cycle finishes.
        register(event, "animal_pool_and_farmland_crafting", data, helper -> {
            ServerLevel level = helper.getLevel();
            EnvironmentDefinition animals = Environments.forDoll(new ItemStack(ZalriDor.ANIMAL_DOLL.get()));
            helper.assertTrue(animals != null && animals.accepts(new ItemStack(Items.FARMLAND))
                    && !animals.accepts(new ItemStack(Items.DIRT)), "Animal farmland pairing failed");
            helper.assertTrue(animals.minimumTier() == 0 && !animals.special() && animals.mobs().size() == 5,
                    "Animal pool tier or size incorrect");
            CubeEntity cube = new CubeEntity(BlockPos.ZERO, ZalriDor.WOOD.get().defaultBlockState());
            cube.setItem(0, new ItemStack(ZalriDor.ANIMAL_DOLL.get()));
            cube.setItem(1, new ItemStack(Items.FARMLAND));
            long before = StreamSupport.stream(level.getAllEntities().spliterator(), false).count();
            for (int i = 0; i < 4_000; i++) CubeEntity.tick(level, BlockPos.ZERO, cube.getBlockState(), cube);
            helper.assertTrue(cube.status() == 1
                    && !cube.getItem(2).isEmpty(), "Animal cube produced no loot");
            helper.assertTrue(cube.getItem(0).getCount() == 1
                    && cube.getItem(1).getCount() == 1, "Animal inputs consumed");
            helper.assertTrue(StreamSupport.stream(level.getAllEntities().spliterator(), false).count() == before,
                    "Animal cube spawned animals");
            // For each of the six vanilla hoes, a named hoe at damage 2 beside 64 dirt in a 2×1
            // grid must craft farmland through a recipe the recipe book can display and place.
            for (net.minecraft.world.item.Item hoe : java.util.List.of(Items.WOODEN_HOE, Items.STONE_HOE,
                    Items.IRON_HOE, Items.GOLDEN_HOE, Items.DIAMOND_HOE, Items.NETHERITE_HOE)) {
                ItemStack filter = new ItemStack(hoe);
                filter.setDamageValue(2);
                filter.set(DataComponents.CUSTOM_NAME, Component.literal("Test hoe"));
                net.minecraft.world.item.crafting.CraftingInput input =
                        net.minecraft.world.item.crafting.CraftingInput.of(2, 1,
                                java.util.List.of(filter, new ItemStack(Items.DIRT, 64)));
                net.minecraft.world.item.crafting.CraftingRecipe recipe = level.recipeAccess()
                        .getRecipeFor(RecipeType.CRAFTING, input, level).orElseThrow().value();
                helper.assertTrue(recipe.assemble(input).is(Items.FARMLAND),
                        "Hoe and dirt did not craft farmland");
                helper.assertTrue(!recipe.isSpecial() && !recipe.display().isEmpty()
                        && !recipe.placementInfo().isImpossibleToPlace(),
                        "Farmland recipe has no recipe-book display");
                // The remainder must be the named hoe at damage 3 while the input stays at 2, so
                // the recipe damages a copy. At maxDamage − 1 one more point breaks the hoe, and
                // the remainder must be empty.
                ItemStack remainder = recipe.getRemainingItems(input).get(0);
                ItemStack expectedRemainder = filter.copy();
                expectedRemainder.setDamageValue(3);
                helper.assertTrue(ItemStack.matches(remainder, expectedRemainder)
                                && filter.getDamageValue() == 2,
                        "Hoe remainder lost components or mutated input");
                filter.setDamageValue(filter.getMaxDamage() - 1);
                helper.assertTrue(recipe.getRemainingItems(input).get(0).isEmpty(),
                        "Exhausted hoe did not break");
            }
            net.minecraft.world.item.crafting.CraftingInput wrongTool =
                    net.minecraft.world.item.crafting.CraftingInput.of(2, 1,
                            java.util.List.of(new ItemStack(Items.IRON_SHOVEL), new ItemStack(Items.DIRT)));
            // FarmlandRecipe is called directly to show that a shovel does not match.
            helper.assertTrue(!FarmlandRecipe.INSTANCE.matches(wrongTool, level), "Non-hoe accepted");
            net.minecraft.world.item.crafting.CraftingInput dollInput =
                    net.minecraft.world.item.crafting.CraftingInput.of(3, 3, java.util.List.of(ItemStack.EMPTY,
                            new ItemStack(Items.STRING), ItemStack.EMPTY, new ItemStack(Items.STRING),
                            new ItemStack(Items.LEATHER), new ItemStack(Items.STRING), ItemStack.EMPTY,
                            new ItemStack(Items.WHEAT), ItemStack.EMPTY));
            helper.assertTrue(level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, dollInput, level)
                    .orElseThrow().value().assemble(dollInput).is(ZalriDor.ANIMAL_DOLL.get()),
                    "Animal Doll recipe failed");
            helper.succeed();
        });

        // For tiers 0 to 4 and seeds 0 to 99, power must lie between 5 + 5·tier and 10 + 5·tier
        // (tier 2: 15 to 20), and with the same seed it must be higher than the tier below.
        register(event, "enchantment_power_progression", data, helper -> {
            for (int tier = 0; tier < 5; tier++) {
                for (int seed = 0; seed < 100; seed++) {
                    int power = EquipmentEnchantments.power(tier, RandomSource.create(seed));
                    helper.assertTrue(power >= 5 + 5 * tier && power <= 10 + 5 * tier,
                            "Enchantment power outside tier range");
                    if (tier > 0) {
                        helper.assertTrue(power > EquipmentEnchantments.power(tier - 1, RandomSource.create(seed)),
                                "Higher tier did not increase enchantment power");
                    }
                }
            }
            helper.succeed();
        });

        // For every mob in every environment, the preview matrix must map the entity's
        // bounding-box centre to the block centre (0.5, 0.5, 0.5) within 1e-5, at six spin angles
        // and animation ticks 0 to 20.
        register(event, "preview_center_for_all_environment_mobs", data, helper -> {
            ServerLevel level = helper.getLevel();
            for (EnvironmentDefinition environment : Environments.all()) {
                for (EnvironmentDefinition.MobEntry entry : environment.mobs()) {
                    // Entities are created but never added to the level. The distant position
                    // checks that the centre is taken relative to the entity's own position, not
                    // in world coordinates.
                    net.minecraft.world.entity.Entity entity = BuiltInRegistries.ENTITY_TYPE.getValue(entry.entity())
                            .create(level, net.minecraft.world.entity.EntitySpawnReason.LOAD);
                    helper.assertTrue(entity != null, "Missing preview entity");
                    entity.setPos(-12345.5, 73.5, 6789.5);
                    net.minecraft.world.phys.Vec3 center = entity.getBoundingBox().getCenter().subtract(entity.position());
                    // The base scale fits the larger of width and height into 34/64 of a block and
                    // never enlarges an entity smaller than one block: an entity 2 blocks tall
                    // gets 0.53125 / 2 ≈ 0.266. The factors below shrink spiders, pigs, ghasts,
                    // hoglins, sheep, cows and rabbits further.
                    float scale = 34f / 64f / Math.max(1f, Math.max(entity.getBbWidth(), entity.getBbHeight()));
                    if (entity.getType() == net.minecraft.world.entity.EntityType.SPIDER) scale *= 0.75f;
                    if (entity.getType() == net.minecraft.world.entity.EntityType.GHAST
                            || entity.getType() == net.minecraft.world.entity.EntityType.HOGLIN) scale *= 0.5f;
                    if (entity.getType() == net.minecraft.world.entity.EntityType.PIG) scale *= 0.75f;
                    if (entity.getType() == net.minecraft.world.entity.EntityType.SHEEP
                            || entity.getType() == net.minecraft.world.entity.EntityType.COW
                            || entity.getType() == net.minecraft.world.entity.EntityType.RABBIT) scale *= 0.9f;
                    for (float spin : new float[]{0f, 45f, 90f, 180f, 270f, 359f}) {
                        for (int tick = 0; tick <= 20; tick++) {
                            org.joml.Matrix4f matrix = PreviewPlacement.centered(
                                    center, scale, spin, MashAnimation.pose(entry.entity().toString(), tick));
                            helper.assertTrue(matrix != null, "Invalid centered placement for " + entry.entity());
                            org.joml.Vector3f transformed = matrix.transformPosition(
                                    new org.joml.Vector3f((float) center.x, (float) center.y, (float) center.z));
                            helper.assertTrue(Math.abs(transformed.x - 0.5) < 0.00001
                                            && Math.abs(transformed.y - 0.5) < 0.00001
                                            && Math.abs(transformed.z - 0.5) < 0.00001,
                                    "Preview moved away from block center: " + entry.entity());
                        }
                    }
                }
            }
            // An off-centre offset must still yield a placement, an identity matrix must fail
            // isCentered for that offset, and a NaN scale must give null.
            net.minecraft.world.phys.Vec3 offset = new net.minecraft.world.phys.Vec3(0.2, 1.4, -0.15);
            helper.assertTrue(PreviewPlacement.centered(offset, 0.25f, 73f,
                    MashAnimation.pose("zombie", 8f)) != null, "Asymmetric bounds not centered");
            helper.assertTrue(!PreviewPlacement.isCentered(new org.joml.Matrix4f(), offset),
                    "Check accepted a displaced preview");
            helper.assertTrue(PreviewPlacement.centered(offset, Float.NaN, 0f,
                    MashAnimation.pose("", 0f)) == null, "Invalid scale accepted");
            helper.succeed();
        });

        // Round-trips a payload with a negative coordinate and a full 24-bit colour through the
        // stream codec, and releases the Netty buffer in finally.
        register(event, "effect_payload_and_animation_bounds", data, helper -> {
            net.minecraft.network.RegistryFriendlyByteBuf buffer =
                    new net.minecraft.network.RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.buffer(),
                            helper.getLevel().registryAccess());
            try {
                CubeEffectPayload payload = new CubeEffectPayload(
                        new BlockPos(-33, 64, 512), "minecraft:enderman", 0xAB12EF);
                CubeEffectPayload.STREAM_CODEC.encode(buffer, payload);
                helper.assertTrue(CubeEffectPayload.STREAM_CODEC.decode(buffer).equals(payload),
                        "Effect packet truncated RGB color or mob identity");
            } finally {
                buffer.release();
            }
            // For each listed mob and an unknown id, the pose must stay finite with positive width
            // and height across ticks 0 to 20, and tick 20 must equal tick 0, so the animation
            // ends at rest.
            for (String mob : java.util.List.of("slime", "magma_cube", "ghast", "enderman",
                    "creeper", "spider", "blaze", "shulker", "warden", "zombie", "custom:unknown")) {
                for (int tick = 0; tick <= 20; tick++) {
                    MashAnimation.Pose pose = MashAnimation.pose(mob, tick);
                    helper.assertTrue(Float.isFinite(pose.x()) && Float.isFinite(pose.spin())
                                    && pose.width() > 0f && pose.height() > 0f,
                            "Invalid animation transform");
                }
                helper.assertTrue(MashAnimation.pose(mob, 0f).equals(MashAnimation.pose(mob, 20f)),
                        "Animation did not recover its resting shape");
            }
            // Two different mobs must produce different poses at tick 10.
            helper.assertTrue(!MashAnimation.pose("slime", 10f).equals(
                            MashAnimation.pose("enderman", 10f)),
                    "Mob animations are indistinguishable");
            helper.succeed();
        });

        // Ticks until status 2 with the output full, then writes a pending jackpot colour and mob
        // into the saved tag, so that the reloaded entity carries effects that must wait for the
        // commit.
        register(event, "jackpot_waits_for_commit_and_survives_reload", data, helper -> {
            ServerLevel level = helper.getLevel();
            BlockPos pos = helper.absolutePos(new BlockPos(2, 1, 2));
            level.setBlockAndUpdate(pos, ZalriDor.CUBE.get().defaultBlockState());
            CubeEntity cube = (CubeEntity) level.getBlockEntity(pos);
            cube.setItem(0, new ItemStack(ZalriDor.NETHER_DOLL.get()));
            cube.setItem(1, new ItemStack(Items.NETHERRACK));
            for (int slot = 2; slot < 27; slot++) {
                cube.setItem(slot, new ItemStack(Items.STONE, 64));
            }
            for (int i = 0; i < 4_000 && cube.status() != 2; i++) {
                CubeEntity.tick(level, pos, cube.getBlockState(), cube);
            }
            CompoundTag saved = cube.saveWithFullMetadata(level.registryAccess());
            saved.putInt("PendingJackpotColor", 0xABD2EF);
            saved.putString("PendingMob", "minecraft:ghast");
            CubeEntity reloaded = (CubeEntity) BlockEntity.loadStatic(pos, cube.getBlockState(), saved,
                    level.registryAccess());
            level.setBlockEntity(reloaded);
            // While the output is blocked no jackpot may start. Once the outputs are cleared, the
            // commit tick must start a 40-tick jackpot with the saved colour, and the new save
            // must read both pending keys as their absent defaults.
            CubeEntity.tick(level, pos, reloaded.getBlockState(), reloaded);
            helper.assertTrue(reloaded.jackpotTicks() == 0, "Blocked loot fired jackpot early");
            for (int slot = 2; slot < 27; slot++) {
                reloaded.setItem(slot, ItemStack.EMPTY);
            }
            CubeEntity.tick(level, pos, reloaded.getBlockState(), reloaded);
            helper.assertTrue(reloaded.jackpotTicks() == 40 && reloaded.jackpotColor() == 0xABD2EF,
                    "Reloaded pending jackpot did not fire on commit");
            CompoundTag afterCommit = reloaded.saveWithFullMetadata(level.registryAccess());
            helper.assertTrue(afterCommit.getIntOr("PendingJackpotColor", -1) == -1
                            && afterCommit.getStringOr("PendingMob", "").isEmpty(),
                    "Committed effects were retained for replay");
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    net.neoforged.neoforge.common.util.FakePlayerFactory.getMinecraft(level);
            CubeMenu menu = new CubeMenu(1, fake.getInventory(), reloaded);
            menu.broadcastChanges();
            // Slot 6 carries the colour's low 16 bits as a signed value: -11537 is 0xD2EF. The
            // expected -5516561 is 0xFFABD2EF, so the result keeps the 0xAB byte already synced by
            // broadcastChanges and has its top byte set.
            menu.setData(6, -11537);
            helper.assertTrue(menu.jackpot() && menu.jackpotColor() == -5516561,
                    "Menu color lost high or signed low bits");
            // A fresh load from the post-commit tag must show no jackpot, so a finished effect is
            // not replayed.
            CubeEntity withoutEffects = (CubeEntity) BlockEntity.loadStatic(pos, reloaded.getBlockState(),
                    afterCommit, level.registryAccess());
            withoutEffects.setLevel(level);
            helper.assertTrue(withoutEffects.jackpotTicks() == 0,
                    "Reload replayed a completed jackpot");
            // 41 ticks later the 40-tick jackpot must be over.
            helper.runAfterDelay(41, () -> {
                helper.assertTrue(reloaded.jackpotTicks() == 0, "Jackpot did not expire after two seconds");
                helper.succeed();
            });
        });

        // Checks the upgrade chain as three parallel lists: index i puts bases[i] in the centre of
        // a 3×3 ring of surrounds[i] and expects results[i], from an ender pearl in chains giving
        // the inactive cube up to diamond in netherite ingots giving Netherite. Each grid must
        // match exactly one recipe.
        register(event, "inactive_cube_and_upgrade_recipes", data, helper -> {
            ServerLevel level = helper.getLevel();
            java.util.List<net.minecraft.world.item.Item> bases = java.util.List.of(
                    Items.ENDER_PEARL,
                    ZalriDor.INACTIVE_ITEM.get(),
                    ZalriDor.WOOD.get().asItem(),
                    ZalriDor.STONE.get().asItem(),
                    ZalriDor.CUBE_ITEM.get(),
                    ZalriDor.GOLD.get().asItem(),
                    ZalriDor.DIAMOND.get().asItem());
            java.util.List<net.minecraft.world.item.Item> surrounds = java.util.List.of(
                    Items.IRON_CHAIN,
                    Items.OAK_LOG,
                    Items.COBBLESTONE,
                    Items.IRON_INGOT,
                    Items.GOLD_INGOT,
                    Items.DIAMOND,
                    Items.NETHERITE_INGOT);
            java.util.List<net.minecraft.world.item.Item> results = java.util.List.of(
                    ZalriDor.INACTIVE_ITEM.get(),
                    ZalriDor.WOOD.get().asItem(),
                    ZalriDor.STONE.get().asItem(),
                    ZalriDor.CUBE_ITEM.get(),
                    ZalriDor.GOLD.get().asItem(),
                    ZalriDor.DIAMOND.get().asItem(),
                    ZalriDor.NETHERITE.get().asItem());
            for (int i = 0; i < bases.size(); i++) {
                java.util.ArrayList<ItemStack> ingredients = new java.util.ArrayList<>();
                for (int slot = 0; slot < 9; slot++) {
                    ingredients.add(new ItemStack(slot == 4 ? bases.get(i) : surrounds.get(i)));
                }
                net.minecraft.world.item.crafting.CraftingInput input =
                        net.minecraft.world.item.crafting.CraftingInput.of(3, 3, ingredients);
                java.util.List<net.minecraft.world.item.crafting.RecipeHolder<net.minecraft.world.item.crafting.CraftingRecipe>> matches =
                        level.recipeAccess().recipeMap().getRecipesFor(RecipeType.CRAFTING, input, level).toList();
                helper.assertTrue(matches.size() == 1, "Missing or duplicate upgrade recipe for tier " + i);
                helper.assertTrue(matches.getFirst().value().assemble(input).is(results.get(i)),
                        "Wrong upgrade result for tier " + i);
            }
            // An ender eye in a ring of chains must match no recipe.
            java.util.ArrayList<ItemStack> eye = new java.util.ArrayList<>();
            for (int slot = 0; slot < 9; slot++) eye.add(new ItemStack(slot == 4 ? Items.ENDER_EYE : Items.IRON_CHAIN));
            helper.assertTrue(level.recipeAccess().getRecipeFor(RecipeType.CRAFTING,
                    net.minecraft.world.item.crafting.CraftingInput.of(3, 3, eye), level).isEmpty(),
                    "Old Eye of Ender recipe still exists");
            // Placing the inactive block must create no block entity.
            BlockPos pos = helper.absolutePos(new BlockPos(1, 1, 1));
            level.setBlockAndUpdate(pos, ZalriDor.INACTIVE.get().defaultBlockState());
            helper.assertTrue(level.getBlockEntity(pos) == null, "Inactive cube created a working machine");
            helper.succeed();
        });

        // highest must pick the largest key or return null for an empty list: {1, 4, 2} gives 4
        // and {1, 2} gives 2.
        register(event, "highest_active_tier_selection", data, helper -> {
            java.util.List<Integer> players = java.util.List.of(1, 4, 2);
            helper.assertTrue(ApotheosisCompat.<Integer>highest(players, tier -> tier) == 4,
                    "Highest active tier not selected");
            helper.assertTrue(ApotheosisCompat.<Integer>highest(java.util.List.of(1, 2), tier -> tier) == 2,
                    "Offline highest tier retained");
            helper.assertTrue(ApotheosisCompat.<Integer>highest(java.util.List.of(), tier -> tier) == null,
                    "Empty server retained a player");
            helper.succeed();
        });

        // Registered only when Apotheosis is loaded; that mod's types are reached by reflection.
        // The weapon chance starts at 0 and cached progression is cleared, and with no players
        // online 400 zombie rolls must contain no item from the apotheosis namespace.
        if (ApotheosisCompat.loaded()) register(event, "apotheosis_online_progression", data, helper -> {
            ServerLevel level = helper.getLevel();
            net.minecraft.server.players.PlayerList players = level.getServer().getPlayerList();
            java.util.List<ServerPlayer> live = null;
            ServerPlayer lower = null;
            ServerPlayer higher = null;
            double previousArmor = CubeConfig.APOTHEOSIS_ARMOR_CHANCE.get();
            double previousWeapon = CubeConfig.APOTHEOSIS_WEAPON_CHANCE.get();
            try {
                CubeConfig.APOTHEOSIS_WEAPON_CHANCE.set(0.0);
                ApotheosisCompat.clear(level.getServer());
                EnvironmentDefinition.MobEntry zombie = new EnvironmentDefinition.MobEntry(
                        Identifier.withDefaultNamespace("zombie"), 1, Optional.empty());
                helper.assertTrue(ApotheosisCompat.highestPlayer(level) == null, "Empty server selected a player");
                for (int offline = 0; offline < 400; offline++) {
                    helper.assertTrue(SimulatedLoot.roll(level, BlockPos.ZERO, zombie, CubeTier.NETHERITE).stream()
                                    .noneMatch(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())
                                            .getNamespace().equals("apotheosis")),
                            "Offline cube produced Apotheosis bonuses");
                }

                // The test players are added straight into PlayerList's private players list by
                // reflection, so the server counts them as online without a connection; the
                // finally block removes them again.
                Field field = net.minecraft.server.players.PlayerList.class.getDeclaredField("players");
                field.setAccessible(true);
                live = (java.util.List<ServerPlayer>) field.get(players);
                lower = testPlayer(level, "lower");
                higher = testPlayer(level, "higher");
                live.add(lower);
                live.add(higher);
                // World tiers are taken as enum constants by index: lower gets tier 1 and higher
                // tier 4, and highestPlayer must follow the active tier both upward and downward.
                Class<?> worldTier = Class.forName("dev.shadowsoffire.apotheosis.tiers.WorldTier");
                Object[] tiers = worldTier.getEnumConstants();
                @SuppressWarnings("unchecked")
                AttachmentType<Object> tierAttachment =
                        (AttachmentType<Object>) (AttachmentType<?>)
                                Class.forName("dev.shadowsoffire.apotheosis.Apoth$Attachments")
                                        .getField("WORLD_TIER").get(null);
                lower.setData(tierAttachment, tiers[1]);
                higher.setData(tierAttachment, tiers[4]);
                helper.assertTrue(ApotheosisCompat.highestPlayer(level) == higher,
                        "Online highest tier ignored");
                higher.setData(tierAttachment, tiers[0]);
                helper.assertTrue(ApotheosisCompat.highestPlayer(level) == lower,
                        "Active tier downgrade ignored");
                higher.setData(tierAttachment, tiers[4]);

                // A diamond in the real player's hand and a copy of the fake player's held item
                // let the checks near the end confirm that real equipment is untouched and the
                // fake player's is restored.
                higher.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new ItemStack(Items.DIAMOND));
                net.neoforged.neoforge.common.util.FakePlayer fake =
                        net.neoforged.neoforge.common.util.FakePlayerFactory.getMinecraft(level);
                ItemStack before = fake.getMainHandItem().copy();
                net.minecraft.world.entity.monster.zombie.Zombie probe =
                        net.minecraft.world.entity.EntityType.ZOMBIE.create(level,
                                net.minecraft.world.entity.EntitySpawnReason.LOAD);
                // Builds ordinary entity loot parameters with the fake player as the killer.
                // progressionParams must hand Apotheosis the higher player's tier, while the
                // original params and the derived context keep the fake player as attacker.
                LootParams.Builder builder = new LootParams.Builder(level)
                        .withParameter(LootContextParams.THIS_ENTITY, probe)
                        .withParameter(LootContextParams.ORIGIN, BlockPos.ZERO.getCenter())
                        .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().playerAttack(fake))
                        .withParameter(LootContextParams.ATTACKING_ENTITY, fake)
                        .withParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, fake)
                        .withParameter(LootContextParams.LAST_DAMAGE_PLAYER, fake);
                LootParams params = builder.create(LootContextParamSets.ENTITY);
                LootParams progression = ApotheosisCompat.progressionParams(params, higher);
                LootContext context = new LootContext.Builder(progression).create(Optional.empty());
                Class<?> genContext = Class.forName("dev.shadowsoffire.apotheosis.tiers.GenContext");
                Object generation = genContext.getMethod("forLoot", LootContext.class).invoke(null, context);
                helper.assertTrue(genContext.getMethod("tier").invoke(generation) == tiers[4],
                        "Apotheosis loot context did not receive highest tier");
                helper.assertTrue(params.contextMap().getOrThrow(LootContextParams.ATTACKING_ENTITY) == fake,
                        "Progression altered ordinary loot context");
                helper.assertTrue(context.getParameter(LootContextParams.DIRECT_ATTACKING_ENTITY) == fake,
                        "Progression replaced cube weapon source");
                // 400 online rolls must produce at least one apotheosis:gem.
                boolean sawGem = false;
                for (int i = 0; i < 400; i++) {
                    sawGem |= SimulatedLoot.roll(level, BlockPos.ZERO, zombie, CubeTier.NETHERITE).stream()
                            .anyMatch(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())
                                    .equals(Identifier.fromNamespaceAndPath("apotheosis", "gem")));
                }
                helper.assertTrue(sawGem, "Online cube never generated an Apotheosis gem");

                // With the armor chance at 1, each of 40 rolls must hold exactly one armor piece
                // with affixes and enchantments, and jackpotColor must equal the colour of that
                // piece's rarity, read by reflection through the holder's get. Plain iron armor
                // must give -1.
                CubeConfig.APOTHEOSIS_ARMOR_CHANCE.set(1.0);
                Class<?> affixHelper = Class.forName("dev.shadowsoffire.apotheosis.affix.AffixHelper");
                Method hasAffixes = affixHelper.getMethod("hasAffixes", ItemStack.class);
                for (int i = 0; i < 40; i++) {
                    java.util.List<ItemStack> rolled = SimulatedLoot.roll(level, BlockPos.ZERO,
                            zombie, CubeTier.NETHERITE).stream().filter(CubeTests::isArmor).toList();
                    helper.assertTrue(rolled.size() == 1,
                            "Guaranteed armor roll did not yield exactly one armor item");
                    helper.assertTrue((boolean) hasAffixes.invoke(null, rolled.getFirst()),
                            "Armor lacked Apotheosis affixes");
                    helper.assertTrue(!EnchantmentHelper.getEnchantmentsForCrafting(rolled.getFirst()).isEmpty(),
                            "Affix armor lacked enchantments");
                    Object rarity = affixHelper.getMethod("getRarity", ItemStack.class)
                            .invoke(null, rolled.getFirst());
                    rarity = Class.forName("dev.shadowsoffire.placebo.dynreg.DynamicHolder")
                            .getMethod("get").invoke(rarity);
                    int expectedColor = ((TextColor) rarity.getClass().getMethod("color")
                            .invoke(rarity)).getValue();
                    helper.assertTrue(ApotheosisArmor.jackpotColor(rolled) == expectedColor,
                            "Jackpot did not use actual Apotheosis rarity color");
                }
                helper.assertTrue(ApotheosisArmor.jackpotColor(java.util.List.of(
                        new ItemStack(Items.IRON_HELMET))) == -1, "Plain armor triggered jackpot");

                // For each tier 0 to 4, 100 forced weapon rolls must give enchanted affix items
                // that trigger a jackpot. Enchantment levels, each at most its registered maximum,
                // are summed per tier, and the tier-4 total must be higher than the tier-0 total.
                double lowerStrength = 0d;
                double higherStrength = 0d;
                for (int tier = 0; tier < 5; tier++) {
                    higher.setData(tierAttachment, tiers[tier]);
                    LootContext tieredContext = new LootContext.Builder(
                            ApotheosisCompat.progressionParams(params, higher))
                            .create(Optional.empty());
                    double strength = 0d;
                    for (int i = 0; i < 100; i++) {
                        ItemStack weapon = ApotheosisArmor.roll(tieredContext, true);
                        helper.assertTrue(!weapon.isEmpty() && !isArmor(weapon)
                                        && (boolean) hasAffixes.invoke(null, weapon),
                                "Eligible tier produced no affix weapon");
                        helper.assertTrue(!EnchantmentHelper.getEnchantmentsForCrafting(weapon).isEmpty(),
                                "Affix weapon lacked enchantments");
                        helper.assertTrue(ApotheosisArmor.jackpotColor(java.util.List.of(weapon)) >= 0,
                                "Affix weapon did not trigger jackpot");
                        ItemStack enchanted = EquipmentEnchantments.apply(new ItemStack(Items.DIAMOND_SWORD),
                                tieredContext, tier);
                        net.minecraft.world.item.enchantment.ItemEnchantments enchantments =
                                EnchantmentHelper.getEnchantmentsForCrafting(enchanted);
                        helper.assertTrue(!enchantments.isEmpty(), "Enchantment roll was empty");
                        for (it.unimi.dsi.fastutil.objects.Object2IntMap.Entry<
                                net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment>> entry :
                                enchantments.entrySet()) {
                            helper.assertTrue(entry.getIntValue()
                                            <= entry.getKey().value().getMaxLevel(),
                                    "Enchantment exceeded registered maximum");
                            strength += entry.getIntValue();
                        }
                    }
                    if (tier == 0) lowerStrength = strength;
                    if (tier == 4) higherStrength = strength;
                }
                helper.assertTrue(higherStrength > lowerStrength,
                        "High world tier did not increase enchantment strength");
                higher.setData(tierAttachment, tiers[4]);
                // A weapon chance of 1 must add an affixed non-armor item to a full roll, and with
                // both chances at 0 twenty rolls must give no armor. The armor chance goes back to
                // 1 for the offline checks.
                CubeConfig.APOTHEOSIS_WEAPON_CHANCE.set(1.0);
                java.util.List<ItemStack> combined = SimulatedLoot.roll(level, BlockPos.ZERO,
                        zombie, CubeTier.NETHERITE);
                helper.assertTrue(combined.stream().anyMatch(stack -> !isArmor(stack) && isAffixed(stack)),
                        "Guaranteed weapon chance produced no affix weapon");
                CubeConfig.APOTHEOSIS_WEAPON_CHANCE.set(0.0);
                CubeConfig.APOTHEOSIS_ARMOR_CHANCE.set(0.0);
                for (int i = 0; i < 20; i++) {
                    helper.assertTrue(SimulatedLoot.roll(level, BlockPos.ZERO, zombie, CubeTier.NETHERITE).stream()
                            .noneMatch(CubeTests::isArmor), "Disabled armor chance still produced armor");
                }
                CubeConfig.APOTHEOSIS_ARMOR_CHANCE.set(1.0);
                helper.assertTrue(higher.getMainHandItem().is(Items.DIAMOND),
                        "Real player equipment changed");
                helper.assertTrue(ItemStack.matches(before, fake.getMainHandItem()),
                        "Fake player equipment not restored");

                // Logging out snapshots the last player; fake players are ignored
                // and a rejoining player replaces the snapshot.
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(higher));
                live.remove(higher);
                // Dropping higher's tier after logout must not matter: both highestPlayer and
                // progressionPlayer must fall back to lower, who is still online.
                higher.setData(tierAttachment, tiers[0]);
                helper.assertTrue(ApotheosisCompat.highestPlayer(level) == lower,
                        "Disconnected highest player retained");
                helper.assertTrue(ApotheosisCompat.progressionPlayer(level) == lower,
                        "Offline snapshot overrode online player");
                // Luck 3 is set before lower logs out. The detached player must carry lower's UUID
                // but be a different object, and later changes to lower (tier 4, luck 9) must not
                // reach it, so it still reads tier 1 and luck 3.
                lower.getAttribute(Attributes.LUCK).setBaseValue(3.0);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(lower));
                live.remove(lower);
                ServerPlayer detached = ApotheosisCompat.progressionPlayer(level);
                helper.assertTrue(detached != null && detached != lower
                                && detached.getUUID().equals(lower.getUUID()),
                        "Final disconnect was not captured as detached context");
                lower.setData(tierAttachment, tiers[4]);
                lower.getAttribute(Attributes.LUCK).setBaseValue(9.0);
                Object snapshotTier = worldTier.getMethod("getTier", Player.class).invoke(null, detached);
                helper.assertTrue(snapshotTier == tiers[1], "Offline tier did not freeze last disconnect's active tier");
                helper.assertTrue(detached.getLuck() == 3f, "Offline luck snapshot changed");
                // A fake player's logout must leave the snapshot in place.
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(fake));
                helper.assertTrue(ApotheosisCompat.progressionPlayer(level) == detached,
                        "Fake player replaced offline progression");

                // Offline cubes still roll gems, armor and weapons from the frozen snapshot.
                boolean sawOfflineGem = false;
                // Rolls driven by the snapshot must still give gems, exactly one affixed armor
                // piece and, at weapon chance 1, an affixed weapon, without adding entities to the
                // level.
                long entitiesBefore = StreamSupport.stream(level.getAllEntities().spliterator(), false).count();
                for (int i = 0; i < 400; i++) {
                    sawOfflineGem |= SimulatedLoot.roll(level, BlockPos.ZERO, zombie, CubeTier.NETHERITE).stream()
                            .anyMatch(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())
                                    .equals(Identifier.fromNamespaceAndPath("apotheosis", "gem")));
                }
                helper.assertTrue(sawOfflineGem, "Last disconnected player produced no offline gems");
                java.util.List<ItemStack> offlineArmor = SimulatedLoot.roll(level, BlockPos.ZERO,
                        zombie, CubeTier.NETHERITE).stream().filter(CubeTests::isArmor).toList();
                helper.assertTrue(offlineArmor.size() == 1
                                && (boolean) hasAffixes.invoke(null, offlineArmor.getFirst()),
                        "Offline snapshot did not generate affix armor");
                CubeConfig.APOTHEOSIS_WEAPON_CHANCE.set(1.0);
                helper.assertTrue(SimulatedLoot.roll(level, BlockPos.ZERO, zombie, CubeTier.NETHERITE).stream()
                                .anyMatch(stack -> !isArmor(stack) && isAffixed(stack)),
                        "Offline snapshot generated no affix weapon");
                // Disabling player-kill loot turns off armor and affix weapons.
                boolean previousPlayerLoot = CubeConfig.PLAYER_LOOT.get();
                try {
                    // With player-kill loot turned off, rolls must give neither armor nor affixed
                    // items; the flag is restored in finally.
                    CubeConfig.PLAYER_LOOT.set(false);
                    helper.assertTrue(SimulatedLoot.roll(level, BlockPos.ZERO, zombie, CubeTier.NETHERITE)
                                    .stream().noneMatch(CubeTests::isArmor),
                            "Player-kill setting failed to disable armor");
                    helper.assertTrue(SimulatedLoot.roll(level, BlockPos.ZERO, zombie, CubeTier.NETHERITE)
                                    .stream().noneMatch(CubeTests::isAffixed),
                            "Player-kill setting failed to disable affix weapons");
                } finally {
                    CubeConfig.PLAYER_LOOT.set(previousPlayerLoot);
                }
                helper.assertTrue(StreamSupport.stream(level.getAllEntities().spliterator(), false)
                        .count() == entitiesBefore, "Offline context spawned entities");
                // Putting higher back on the online list must make it the progression player ahead
                // of the snapshot.
                live.add(higher);
                helper.assertTrue(ApotheosisCompat.progressionPlayer(level) == higher,
                        "Rejoining player did not replace offline context");

                // Clearing on server stop drops the offline snapshot.
                live.remove(higher);
                // clear drops the snapshot, after which progressionPlayer is null and rolls give
                // no armor.
                ApotheosisCompat.clear(level.getServer());
                helper.assertTrue(ApotheosisCompat.progressionPlayer(level) == null,
                        "Stopped-server snapshot retained");
                helper.assertTrue(SimulatedLoot.roll(level, BlockPos.ZERO, zombie, CubeTier.NETHERITE)
                                .stream().noneMatch(CubeTests::isArmor),
                        "Empty session generated armor without progression");
                helper.succeed();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                // Runs even when a check fails: removes the test players if the list was obtained,
                // clears cached progression, and restores both chances.
                if (live != null) {
                    live.remove(higher);
                    live.remove(lower);
                }
                ApotheosisCompat.clear(level.getServer());
                CubeConfig.APOTHEOSIS_ARMOR_CHANCE.set(previousArmor);
                CubeConfig.APOTHEOSIS_WEAPON_CHANCE.set(previousWeapon);
            }
        });

        // Dirt is the wrong block for the Nether doll, so 400 ticks must leave status 3 and no
        // output. With netherrack, 4_000 ticks must produce loot and leave the doll and the block
        // at one each.
        register(event, "configuration", data, helper -> {
            CubeEntity cube = new CubeEntity(BlockPos.ZERO, ZalriDor.CUBE.get().defaultBlockState());
            cube.setItem(0, new ItemStack(ZalriDor.NETHER_DOLL.get()));
            cube.setItem(1, new ItemStack(Items.DIRT));
            for (int i = 0; i < 400; i++) CubeEntity.tick(helper.getLevel(), BlockPos.ZERO, cube.getBlockState(), cube);
            helper.assertTrue(cube.status() == 3
                    && cube.getItem(2).isEmpty(), "Invalid environment produced loot");

            cube.setItem(1, new ItemStack(Items.NETHERRACK));
            for (int i = 0; i < 4_000; i++) CubeEntity.tick(helper.getLevel(), BlockPos.ZERO, cube.getBlockState(), cube);
            helper.assertTrue(!cube.getItem(2).isEmpty(), "Valid environment did not produce loot");
            helper.assertTrue(cube.getItem(0).getCount() == 1
                    && cube.getItem(1).getCount() == 1, "Configuration consumed");
            helper.succeed();
        });

        // Once blocked, 400 more ticks must leave the saved tag identical, so the held batch is
        // neither changed nor rerolled. Loading that tag must restore status 2, and freeing slots
        // 2 and 3 must let a single tick resume with output in slot 2.
        register(event, "blocked_output_survives_reload", data, helper -> {
            CubeEntity cube = new CubeEntity(BlockPos.ZERO, ZalriDor.CUBE.get().defaultBlockState());
            cube.setItem(0, new ItemStack(ZalriDor.NETHER_DOLL.get()));
            cube.setItem(1, new ItemStack(Items.NETHERRACK));
            for (int slot = 2; slot < 27; slot++) {
                cube.setItem(slot, new ItemStack(Items.STONE, 64));
            }
            for (int i = 0; i < 4_000 && cube.status() != 2; i++) {
                CubeEntity.tick(helper.getLevel(), BlockPos.ZERO, cube.getBlockState(), cube);
            }
            helper.assertTrue(cube.status() == 2, "Full output did not block");
            CompoundTag saved = cube.saveWithFullMetadata(helper.getLevel().registryAccess());
            for (int i = 0; i < 400; i++) CubeEntity.tick(helper.getLevel(), BlockPos.ZERO, cube.getBlockState(), cube);
            helper.assertTrue(saved.equals(cube.saveWithFullMetadata(helper.getLevel().registryAccess())),
                    "Blocked loot changed or rerolled");

            CubeEntity loaded = (CubeEntity) BlockEntity.loadStatic(BlockPos.ZERO, cube.getBlockState(), saved,
                    helper.getLevel().registryAccess());
            helper.assertTrue(loaded != null && loaded.status() == 2, "Blocked batch lost on reload");
            loaded.setItem(2, ItemStack.EMPTY);
            loaded.setItem(3, ItemStack.EMPTY);
            CubeEntity.tick(helper.getLevel(), BlockPos.ZERO, loaded.getBlockState(), loaded);
            helper.assertTrue(loaded.status() == 1
                            && !loaded.getItem(2).isEmpty(),
                    "Blocked batch failed to resume");
            helper.succeed();
        });

        // The top face must expose the two configuration slots and the bottom the 25 outputs.
        // Automation may not pull the doll, outputs reject inserted items, and the doll slot
        // rejects items that are not dolls.
        register(event, "automation_and_menu_restrictions", data, helper -> {
            CubeEntity cube = new CubeEntity(BlockPos.ZERO, ZalriDor.CUBE.get().defaultBlockState());
            helper.assertTrue(cube.getSlotsForFace(Direction.UP).length == 2, "Top must expose configuration");
            helper.assertTrue(cube.getSlotsForFace(Direction.DOWN).length == 25,
                    "Bottom must expose outputs");
            helper.assertTrue(!cube.canTakeItemThroughFace(0,
                    new ItemStack(ZalriDor.NETHER_DOLL.get()), Direction.UP), "Automation extracted doll");
            helper.assertTrue(!cube.canPlaceItem(2, new ItemStack(Items.STONE)),
                    "Output accepted input");
            helper.assertTrue(!cube.canPlaceItem(0, new ItemStack(Items.DIRT)),
                    "Doll slot accepted invalid item");
            helper.succeed();
        });

        // Wood with the Overworld doll must run with nine outputs but is too low for the Nether.
        // Diamond must unlock the End but not the Ancient City, and Netherite the Ancient City
        // unless special mobs are off (status 5).
        register(event, "tier_and_environment_gates", data, helper -> {
            CubeEntity wood = new CubeEntity(BlockPos.ZERO, ZalriDor.WOOD.get().defaultBlockState());
            wood.setItem(0, new ItemStack(ZalriDor.OVERWORLD_DOLL.get()));
            wood.setItem(1, new ItemStack(Items.DIRT));
            helper.assertTrue(wood.status() == 1
                    && wood.outputCount() == 9, "Wood Overworld configuration failed");
            wood.setItem(0, new ItemStack(ZalriDor.NETHER_DOLL.get()));
            wood.setItem(1, new ItemStack(Items.NETHERRACK));
            helper.assertTrue(wood.status() == 4, "Wood unlocked Nether prematurely");

            CubeEntity diamond = new CubeEntity(BlockPos.ZERO, ZalriDor.DIAMOND.get().defaultBlockState());
            diamond.setItem(0, new ItemStack(ZalriDor.END_DOLL.get()));
            diamond.setItem(1, new ItemStack(Items.END_STONE));
            helper.assertTrue(diamond.status() == 1, "Diamond failed to unlock End");
            diamond.setItem(0, new ItemStack(ZalriDor.ANCIENT_DOLL.get()));
            diamond.setItem(1, new ItemStack(Items.SCULK));
            helper.assertTrue(diamond.status() == 4, "Diamond unlocked Ancient City prematurely");

            CubeEntity netherite = new CubeEntity(BlockPos.ZERO, ZalriDor.NETHERITE.get().defaultBlockState());
            netherite.setItem(0, new ItemStack(ZalriDor.ANCIENT_DOLL.get()));
            netherite.setItem(1, new ItemStack(Items.SCULK));
            helper.assertTrue(netherite.status() == 1, "Netherite failed to unlock Ancient City");
            boolean previous = CubeConfig.SPECIAL_MOBS.get();
            try {
                CubeConfig.SPECIAL_MOBS.set(false);
                helper.assertTrue(netherite.status() == 5,
                        "Special pool configuration ignored");
            } finally {
                CubeConfig.SPECIAL_MOBS.set(previous);
            }
            helper.succeed();
        });

        // normalize must drop the empty stack and split 128 coal into two stacks that still sum to
        // 128. Eight rolls per mob in every environment must then leave the entity count
        // unchanged.
        register(event, "loot_tables_do_not_spawn_entities", data, helper -> {
            java.util.List<ItemStack> normalized = SimulatedLoot.normalize(java.util.List.of(
                    ItemStack.EMPTY, new ItemStack(Items.COAL, 128)));
            helper.assertTrue(normalized.size() == 2
                            && normalized.stream().mapToInt(ItemStack::getCount).sum() == 128,
                    "Empty/oversized loot normalization lost items");
            long before = StreamSupport.stream(helper.getLevel().getAllEntities().spliterator(), false).count();
            for (EnvironmentDefinition environment : Environments.all()) {
                for (EnvironmentDefinition.MobEntry mob : environment.mobs()) {
                    for (int i = 0; i < 8; i++) {
                        SimulatedLoot.roll(helper.getLevel(), BlockPos.ZERO, mob, CubeTier.NETHERITE);
                    }
                }
            }
            long after = StreamSupport.stream(helper.getLevel().getAllEntities().spliterator(), false).count();
            helper.assertTrue(before == after, "Simulation added entities to the world");
            // A zombie entry that names the warden loot table must roll from that table, which
            // must yield a sculk catalyst.
            EnvironmentDefinition.MobEntry warden = new EnvironmentDefinition.MobEntry(
                    Identifier.withDefaultNamespace("zombie"), 1, Optional.of(Identifier.withDefaultNamespace("entities/warden")));
            java.util.List<ItemStack> tableLoot = SimulatedLoot.roll(helper.getLevel(), BlockPos.ZERO, warden, CubeTier.IRON);
            helper.assertTrue(tableLoot.stream().anyMatch(stack -> stack.is(Items.SCULK_CATALYST)),
                    "Configured loot-table override ignored");
            helper.succeed();
        });

        // 50 ticks must select a display target. A reload must keep progress 50 and the same
        // target, and the client update tag must carry it under DisplayTarget. Environments are
        // then serialised and installed back, expecting seven.
        register(event, "target_and_progress_survive_reload", data, helper -> {
            CubeEntity cube = new CubeEntity(BlockPos.ZERO, ZalriDor.CUBE.get().defaultBlockState());
            cube.setItem(0, new ItemStack(ZalriDor.NETHER_DOLL.get()));
            cube.setItem(1, new ItemStack(Items.SOUL_SAND));
            for (int i = 0; i < 50; i++) CubeEntity.tick(helper.getLevel(), BlockPos.ZERO, cube.getBlockState(), cube);
            helper.assertTrue(!cube.displayTarget().isEmpty(), "No target selected before cycle");
            CompoundTag saved = cube.saveWithFullMetadata(helper.getLevel().registryAccess());

            CubeEntity loaded = (CubeEntity) BlockEntity.loadStatic(BlockPos.ZERO, cube.getBlockState(), saved,
                    helper.getLevel().registryAccess());
            helper.assertTrue(loaded != null && loaded.progress() == 50
                    && loaded.displayTarget().equals(cube.displayTarget()), "Active target or progress lost");

            helper.assertTrue(cube.getUpdateTag(helper.getLevel().registryAccess()).getString("DisplayTarget")
                    .orElse("").equals(cube.displayTarget()), "Preview target missing from client sync");

            String json = Environments.serialized();
            Environments.install(json);
            helper.assertTrue(Environments.all().size() == 7, "Environment data roundtrip failed");
            helper.succeed();
        });

        // The cube is placed through the helper so that the capability lookup finds it. Index 0 of
        // the bottom handler is cube slot 2: an uncommitted extraction must leave 3 nuggets and a
        // committed one 2. Index 0 of the top handler must put the doll into cube slot 0.
        register(event, "transactional_automation", data, helper -> {
            BlockPos relative = new BlockPos(0, 0, 0);
            helper.setBlock(relative, ZalriDor.CUBE.get());
            CubeEntity cube = helper.getBlockEntity(relative, CubeEntity.class);
            cube.setItem(2, new ItemStack(Items.GOLD_NUGGET, 3));

            ResourceHandler<ItemResource> handler = (ResourceHandler<ItemResource>) helper.getLevel()
                    .getCapability(Capabilities.Item.BLOCK, cube.getBlockPos(), Direction.DOWN);
            ResourceHandler<ItemResource> topHandler = (ResourceHandler<ItemResource>) helper.getLevel()
                    .getCapability(Capabilities.Item.BLOCK, cube.getBlockPos(), Direction.UP);
            helper.assertTrue(handler != null && handler.size() == 25
                    && topHandler != null && topHandler.size() == 2,
                    "Sided capability not registered");

            ItemResource gold = ItemResource.of(Items.GOLD_NUGGET);
            try (Transaction tx = Transaction.openRoot()) {
                helper.assertTrue(handler.extract(0, gold, 1, tx) == 1, "Capability extraction failed");
            }
            helper.assertTrue(cube.getItem(2).getCount() == 3,
                    "Aborted extraction was not rolled back");
            try (Transaction tx = Transaction.openRoot()) {
                helper.assertTrue(handler.extract(0, gold, 1, tx) == 1, "Committed extraction failed");
                tx.commit();
            }
            helper.assertTrue(cube.getItem(2).getCount() == 2,
                    "Committed extraction not retained");

            try (Transaction tx = Transaction.openRoot()) {
                helper.assertTrue(topHandler.insert(0,
                        ItemResource.of(ZalriDor.NETHER_DOLL.get()), 1, tx) == 1,
                        "Top doll insertion failed");
                tx.commit();
            }
            helper.assertTrue(cube.getItem(0).is(ZalriDor.NETHER_DOLL.get()),
                    "Doll insertion not retained");
            net.neoforged.neoforge.common.util.FakePlayer fake =
                    net.neoforged.neoforge.common.util.FakePlayerFactory.getMinecraft(helper.getLevel());
            // In the menu the doll slot must sit left of the first output and the block slot below
            // the doll slot, and the output slot must refuse placement.
            CubeMenu menu = new CubeMenu(1, fake.getInventory(), cube);
            helper.assertTrue(menu.slots.get(0).x < menu.slots.get(2).x
                            && menu.slots.get(1).y > menu.slots.get(0).y,
                    "Configuration slots not separated");
            helper.assertTrue(!menu.slots.get(2).mayPlace(new ItemStack(Items.STONE)),
                    "UI output accepts input");
            helper.succeed();
        });

        // Builds a save in the legacy shape by removing ConfiguredDoll, ConfiguredBlock and
        // DisplayTarget and adding a Target string. The plain cube block must load as IRON with
        // the seven ghast tears in slot 26 intact.
        register(event, "legacy_inventory_and_disabled_slots", data, helper -> {
            CubeEntity cube = new CubeEntity(BlockPos.ZERO, ZalriDor.CUBE.get().defaultBlockState());
            cube.setItem(0, new ItemStack(ZalriDor.NETHER_DOLL.get()));
            cube.setItem(1, new ItemStack(Items.NETHERRACK));
            cube.setItem(26, new ItemStack(Items.GHAST_TEAR, 7));
            CompoundTag legacy = cube.saveWithFullMetadata(helper.getLevel().registryAccess());
            legacy.remove("ConfiguredDoll");
            legacy.remove("ConfiguredBlock");
            legacy.remove("DisplayTarget");
            legacy.putString("Target", "Ghast");

            CubeEntity loaded = (CubeEntity) BlockEntity.loadStatic(BlockPos.ZERO, cube.getBlockState(), legacy,
                    helper.getLevel().registryAccess());
            helper.assertTrue(loaded != null && loaded.tier() == CubeTier.IRON
                            && loaded.getItem(26).getCount() == 7,
                    "Legacy cube inventory changed");

            // OUTPUTS index 2 sets this cube's output count, as the next assertion shows. Lowering
            // it to 1 must still let automation take slot 26 from below and keep that slot active
            // in the menu; the value is restored in finally.
            int previous = CubeConfig.OUTPUTS.get(2).get();
            try {
                CubeConfig.OUTPUTS.get(2).set(1);
                helper.assertTrue(loaded.outputCount() == 1
                                && loaded.canTakeItemThroughFace(26,
                                loaded.getItem(26), Direction.DOWN),
                        "Lower capacity stranded saved output");
                net.neoforged.neoforge.common.util.FakePlayer fake =
                        net.neoforged.neoforge.common.util.FakePlayerFactory.getMinecraft(helper.getLevel());
                CubeMenu menu = new CubeMenu(1, fake.getInventory(), loaded);
                helper.assertTrue(menu.slots.get(26).isActive(),
                        "UI hid saved overflow items");
            } finally {
                CubeConfig.OUTPUTS.get(2).set(previous);
            }
            helper.succeed();
        });
    }

    /**
     * Every test and environment id shares the zalridor namespace.
     */
    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("zalridor", name);
    }

    /**
     * Looks up Apotheosis's AffixHelper by reflection on every call. Only the Apotheosis test uses
     * it, and a reflection failure is rethrown as an IllegalStateException.
     */
    private static boolean isAffixed(ItemStack stack) {
        try {
            return (boolean) Class.forName("dev.shadowsoffire.apotheosis.affix.AffixHelper")
                    .getMethod("hasAffixes", ItemStack.class).invoke(null, stack);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Counts as armor only an item whose equippable component names the head, chest, legs or feet
     * slot; items without the component and any other slot do not count.
     */
    private static boolean isArmor(ItemStack stack) {
        net.minecraft.world.item.equipment.Equippable equip = stack.get(DataComponents.EQUIPPABLE);
        return equip != null && Set.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                EquipmentSlot.FEET).contains(equip.slot());
    }

    /**
     * Creates a player with a random UUID and default client settings. It is not put on the player
     * list, so the Apotheosis test adds it there by reflection when it must count as online.
     */
    private static ServerPlayer testPlayer(ServerLevel level, String name) {
        return new ServerPlayer(level.getServer(), level,
                new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), name),
                net.minecraft.server.level.ClientInformation.createDefault());
    }

    /**
     * Wraps each lambda in an anonymous GameTestInstance whose run passes the helper straight to
     * it; codec returns FunctionGameTestInstance's codec, and the description labels every test as
     * a cube regression test.
     */
    private static void register(RegisterGameTestsEvent event, String name,
                                 TestData<Holder<TestEnvironmentDefinition<?>>> data, Consumer<GameTestHelper> test) {
        event.registerTest(id(name), new GameTestInstance(data) {
            @Override
            public void run(GameTestHelper helper) {
                test.accept(helper);
            }

            @Override
            public MapCodec<? extends GameTestInstance> codec() {
                return FunctionGameTestInstance.CODEC;
            }

            @Override
            protected MutableComponent typeDescription() {
                return Component.literal("Cube regression test");
            }
        });
    }
}
