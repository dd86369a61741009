/*
 * Exercises the cube's client side in the shared test JVM: screen text and clicks, the preview and
 * particles after a commit, the block entity renderer, item tooltips, the environment list sent on
 * join, and the XP fluid models. The helpers place a cube with a doll and an environment block,
 * open its screen by using the block as the first listed player, and tick once before reading the
 * current screen. Clicks are placed relative to the GUI corner, which is found from where the
 * title text was drawn. Each test places its cube at its own position.
 */
package com.zalridor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

class ClientTest {
    /**
     * Every helper and test here acts as the first player in the server's list.
     */
    private static ServerPlayer player() { return TestHost.boot().server().getPlayerList().getPlayers().getFirst(); }

    /** Places a cube with a doll and block, the joined player beside it. */
    private static CubeEntity cube(BlockPos pos, CubeBlock block, ItemStack doll, ItemStack environment) {
        var level = TestHost.boot().server().overworld();
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        var cube = (CubeEntity) level.getBlockEntity(pos);
        cube.setItem(0, doll);
        cube.setItem(1, environment);
        player().setPos(pos.getCenter());
        return cube;
    }

    private static CubeScreen open(CubeEntity cube) {
        var pos = cube.getBlockPos();
        // Uses the block with an upward hit at its centre, like a right-click with an empty hand.
        cube.getBlockState().useWithoutItem(cube.getLevel(), player(), new BlockHitResult(pos.getCenter(), Direction.UP, pos));
        // One tick lets the opened menu reach the client before Minecraft's current screen is read
        // and cast.
        Launcher.tick();
        return (CubeScreen) Minecraft.getInstance().screen;
    }

    private static GuiGraphicsExtractor draw(CubeScreen screen) {
        // Draws with the mouse at 0,0 and zero partial tick into a new recording extractor, whose
        // texts list the tests search.
        var g = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(g, 0, 0, 0);
        return g;
    }

    private static GuiGraphicsExtractor.DrawnText text(GuiGraphicsExtractor g, String text) {
        // Returns the first text drawn exactly as given; the failure message lists everything
        // drawn so a mismatch is easy to see.
        return g.texts.stream().filter(drawn -> drawn.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not in " + g.texts));
    }

    private static void click(CubeScreen screen, GuiGraphicsExtractor g, int x, int y, int button) {
        var origin = text(g, "MOB MASHING CUBE");
        // The GUI corner is the title position minus 12 and 8; e.g. a title at (112, 58) gives a
        // corner of (100, 50), and a click at 110,257 then lands at (210, 307). Button 0 is the
        // left button and 2 the middle one.
        screen.mouseClicked(new MouseButtonEvent(origin.x() - 12 + x, origin.y() - 8 + y, new MouseButtonInfo(button, 0)), false);
        // The tick lets the click reach the server before the test inspects the cube or player.
        Launcher.tick();
    }

    @Test
    void screenShowsTheCubeAndCollectsItsXp() throws Exception {
        var cube = cube(new BlockPos(400, 64, 0), ZalriDor.NETHERITE.get(), new ItemStack(ZalriDor.WITHER_DOLL.get()), new ItemStack(Items.SOUL_SAND));
        // 140 stored millibuckets must be drawn as XP: 7 and collect as 7 points, one point per 20
        // millibuckets.
        cube.xpMillibuckets = 140;
        var screen = open(cube);
        var g = draw(screen);
        // The drawing is saved to a temp PNG and its path printed for inspection; the file is left
        // in place.
        var png = Files.createTempFile("cube-screen", ".png");
        g.save(png);
        System.out.println("Cube screen drawn to " + png);
        // Progress is shown as progress * 100 / 40 with integer division, 40 ticks being the
        // netherite tier's 2.0-second base cycle; e.g. progress 10 reads "25%".
        for (var line : List.of("MOB MASHING CUBE", "Netherite", "Wither", "Soul Sand", cube.progress() * 100 / 40 + "%", "Simulating environment", "XP: 7"))
            text(g, line);
        // "Wither" must be drawn exactly twice on this screen.
        assertEquals(2, g.texts.stream().filter(drawn -> drawn.text().equals("Wither")).count());
        // Clicks Collect XP at 110,257 from the GUI corner.
        click(screen, g, 110, 257, 0);
        assertEquals(7, player().totalExperience);
        // Redraws after the collect and checks the label's colour at that point.
        assertEquals(0xFFA1BCB7, text(draw(screen), "Collect XP").color());
        // Closing must leave no container menu on either the server player or the client player.
        screen.onClose();
        assertNull(player().containerMenu);
        assertNull(Minecraft.getInstance().player.containerMenu);
    }

    @Test
    void woodScreenShowsItsTierAndSortTooltipAndSortsWhileACarriedItemSendsNothing() {
        // A wood cube with no doll or block still opens and shows its tier name.
        var cube = cube(new BlockPos(420, 64, 0), ZalriDor.WOOD.get(), ItemStack.EMPTY, ItemStack.EMPTY);
        var screen = open(cube);
        var g = draw(screen);
        text(g, "Wood");
        var hovered = new GuiGraphicsExtractor(screen.width, screen.height);
        // Drawing with the mouse at the Sort label's position shows its tooltip, while the first
        // drawing, with the mouse at 0,0, must show none.
        screen.extractRenderState(hovered, text(g, "Sort").x(), text(g, "Sort").y(), 0);
        text(hovered, "Sort loot A-Z. You can also middle-click the output slots.");
        assertTrue(g.texts.stream().noneMatch(drawn -> drawn.text().startsWith("Sort loot")));
        // Both the Sort button (left click at 175,29) and a middle click on an output slot at
        // 150,80 must put apple before zombie head; the two stacks are reset before each action so
        // each one sorts on its own.
        for (var action : List.<Runnable>of(() -> click(screen, g, 175, 29, 0), () -> click(screen, g, 150, 80, 2))) {
            cube.setItem(2, new ItemStack(Items.ZOMBIE_HEAD));
            cube.setItem(3, new ItemStack(Items.APPLE));
            action.run();
            assertTrue(cube.getItem(2).is(Items.APPLE) && cube.getItem(3).is(Items.ZOMBIE_HEAD));
        }
        cube.setItem(2, new ItemStack(Items.ZOMBIE_HEAD));
        cube.setItem(3, new ItemStack(Items.APPLE));
        // While an item is on the cursor, the sort click must leave the outputs unchanged; the
        // cursor is emptied afterwards.
        Minecraft.getInstance().player.containerMenu.setCarried(new ItemStack(Items.DIRT));
        click(screen, g, 175, 29, 0);
        assertTrue(cube.getItem(2).is(Items.ZOMBIE_HEAD));
        Minecraft.getInstance().player.containerMenu.setCarried(ItemStack.EMPTY);
        screen.onClose();
    }

    @Test
    void aCommitShowsTheMashedMobAndItsParticlesOnTheClient() {
        // ZalriDor.CUBE is the plain cube, which works at the IRON tier, so its cycle length is
        // CubeTier.IRON.ticks().
        var cube = cube(new BlockPos(440, 64, 0), ZalriDor.CUBE.get(), new ItemStack(ZalriDor.NETHER_DOLL.get()), new ItemStack(Items.NETHERRACK));
        for (int i = 0; i < CubeTier.IRON.ticks() - 1; i++) Launcher.tick();
        // The server's display target is read one tick before the cycle ends; the next tick
        // commits, and the client preview must show that same mob.
        var mashed = cube.displayTarget();
        Launcher.tick();
        var client = (CubeEntity) Minecraft.getInstance().level.getBlockEntity(cube.getBlockPos());
        assertEquals(mashed, client.previewTarget());
        // Only ghast, blaze and magma cube have an expected particle; any other mob maps to null
        // and the particle check passes without looking.
        var particle = Map.of("minecraft:ghast", ParticleTypes.SMOKE, "minecraft:blaze", ParticleTypes.FLAME, "minecraft:magma_cube", ParticleTypes.FLAME).get(mashed);
        assertTrue(particle == null || Minecraft.getInstance().level.particles.stream().anyMatch(p -> p.type() == particle));
        // After 20 more ticks the client preview must follow the server's current display target
        // again.
        for (int i = 0; i < 20; i++) Launcher.tick();
        assertEquals(cube.displayTarget(), client.previewTarget());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void rendererFitsAGhastAtHalfScaleAndOutlinesAJackpot() {
        var cube = cube(new BlockPos(460, 64, 0), ZalriDor.CUBE.get(), ItemStack.EMPTY, ItemStack.EMPTY);
        var pos = cube.getBlockPos();
        // Sends the effect payload directly instead of running a cycle, naming a ghast with colour
        // 0x33CCFF.
        PacketDistributor.sendToPlayer(player(), new CubeEffectPayload(pos, "minecraft:ghast", 0x33CCFF));
        var client = Minecraft.getInstance().level.getBlockEntity(pos);
        var renderer = (BlockEntityRenderer) BlockEntityRenderers.PROVIDERS.get(ZalriDor.CUBE_ENTITY.get())
                .create(new BlockEntityRendererProvider.Context(new EntityRenderDispatcher()));
        var state = (CubeRenderer.State) renderer.createRenderState();
        renderer.extractRenderState(client, state, 0F, Vec3.ZERO, null);
        assertEquals(EntityType.GHAST, state.displayEntity.entityType);
        // 8.5F / 16F / 4F * 0.5F = 0.06640625, the expected scale for a ghast at half scale.
        assertEquals(8.5F / 16F / 4F * 0.5F, state.scale);
        // The outline is the payload colour with full alpha added, 0x33CCFF becoming 0xFF33CCFF.
        assertEquals(0xFF33CCFF, state.displayEntity.outlineColor);
        var collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        assertEquals(1, collector.submitted.size());
    }

    @Test
    void tooltipsDescribeCubesAndDolls() {
        var player = Minecraft.getInstance().player;
        TestHost.boot();
        assertTrue(lines(new ItemStack(ZalriDor.INACTIVE_ITEM.get()), player).contains("Surround with eight oak logs to craft a Wood cube."));
        // Lines starting with two spaces are entries listed under a heading, as "  Cow" is.
        assertTrue(lines(new ItemStack(ZalriDor.ANIMAL_DOLL.get()), player).containsAll(List.of("Environment: Animal", "Craft farmland with one dirt + any hoe; uses 1 durability.", "  Cow")));
        assertTrue(lines(new ItemStack(ZalriDor.WITHER_DOLL.get()), player).containsAll(List.of("Minimum tier: Netherite", "  Soul Sand", "  Wither")));
        assertTrue(lines(new ItemStack(ZalriDor.NETHERITE.get()), player).containsAll(List.of("Base: 25 slots | Looting 3", "Base cycle: 2.0 seconds")));
    }

    private static List<String> lines(ItemStack stack, net.minecraft.world.entity.player.Player player) {
        // Each tooltip Component is turned into its plain string so the lines can be compared
        // exactly.
        return stack.getTooltipLines(player).stream().map(Component::getString).toList();
    }

    @Test
    void aJoiningPlayersClientInstallsTheServersEnvironments() {
        var players = TestHost.boot().server().getPlayerList();
        var player = player();
        // Client and server share one JVM and so one map: a new map after the join shows the client installed the payload.
        var before = Environments.all();
        players.remove(player);
        players.placeNewPlayer(player);
        // The map must be a new object after the rejoin yet hold the same environments in the same
        // order, which copying to lists makes comparable.
        assertTrue(before != Environments.all() && List.copyOf(before).equals(List.copyOf(Environments.all())));
    }

    @Test
    void bothExperienceFluidsHaveTheModel() {
        TestHost.boot();
        FluidModel.Unbaked model = RegisterFluidModelsEvent.MODELS.get(CubeXpFluid.SOURCE.get());
        // The source and the flowing fluid must share one model instance, not just two equal ones.
        assertTrue(model != null && model == RegisterFluidModelsEvent.MODELS.get(CubeXpFluid.FLOWING.get()));
    }

}
