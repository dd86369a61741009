/*
 * Checks that a sort key pressed while the mouse is over a cube output slot sorts the outputs A-Z.
 * The test places a plain cube with a zombie head before an apple, opens its screen as the first
 * player, finds the GUI corner from the title text and moves the mouse onto the first output slot
 * before pressing R.
 */
package com.zalridor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.Launcher;

/** Runs in a JVM that has Inventory Essentials' stand-in installed. */
class InventoryEssentialsTest {
    @Test
    void sortKeyOverAnOutputSlotSortsTheOutput() {
        var server = TestHost.boot().server();
        var pos = new BlockPos(480, 64, 0);
        server.overworld().setBlockAndUpdate(pos, ZalriDor.CUBE.get().defaultBlockState());
        var cube = (CubeEntity) server.overworld().getBlockEntity(pos);
        cube.setItem(2, new ItemStack(Items.ZOMBIE_HEAD));
        cube.setItem(3, new ItemStack(Items.APPLE));
        var player = server.getPlayerList().getPlayers().getFirst();
        player.setPos(pos.getCenter());
        cube.getBlockState().useWithoutItem(server.overworld(), player, new BlockHitResult(pos.getCenter(), Direction.UP, pos));
        var screen = (CubeScreen) Minecraft.getInstance().screen;
        var g = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(g, 0, 0, 0);
        var origin = g.texts.stream().filter(text -> text.text().equals("MOB MASHING CUBE")).findFirst().orElseThrow();
        // The corner plus 102,36 is the slot's top-left and the extra 8 reaches its middle; e.g. a
        // title at (112, 58) puts the mouse at (210, 94).
        screen.mouseMoved(origin.x() - 12 + 102 + 8, origin.y() - 8 + 36 + 8);
        // R (GLFW key 82) is the stand-in's sort key.
        screen.keyPressed(new KeyEvent(82, 0, 0));
        // The tick lets the sort reach the server before the cube's slots are checked.
        Launcher.tick();
        assertTrue(cube.getItem(2).is(Items.APPLE) && cube.getItem(3).is(Items.ZOMBIE_HEAD));
    }
}
