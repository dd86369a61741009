// Stand-in for Minecraft's ClientPacketListener: what the client does with each packet from the server (same JVM).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private ServerGamePacketListenerImpl server;

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    public ServerGamePacketListenerImpl server() { return server; }
    public void connect(ServerGamePacketListenerImpl server) { this.server = server; }

    public void handleUpdateTags() { NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED)); }

    @SuppressWarnings("unchecked")
    public void handleCustomPayload(Identifier type, RegistryFriendlyByteBuf buffer) {
        var registration = (PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.CLIENTBOUND.get(type);
        if (registration == null) throw new IllegalStateException("Unknown payload " + type);
        var payload = registration.codec().decode(buffer);
        registration.handler().handle(payload, new IPayloadContext() {
            // Work given to enqueueWork runs at once on the calling thread, through the
            // Runnable::run executor, unlike NeoForge, which queues it for the client's main
            // thread.
            @Override public CompletableFuture<Void> enqueueWork(Runnable work) { return CompletableFuture.runAsync(work, Runnable::run); }
            @Override public Player player() { return minecraft.player; }
        });
    }

    public void handleBlockUpdate(BlockPos pos, BlockState state, ClientboundBlockEntityDataPacket packet) {
        var level = minecraft.level;
        if (level.getBlockState(pos) != state) level.setBlock(pos, state, 3);
        var blockEntity = level.getBlockEntity(pos);
        if (packet != null && blockEntity != null) blockEntity.loadWithComponents(packet.tag(), level.registryAccess());
    }

    public <T extends AbstractContainerMenu> void handleOpenScreen(int containerId, MenuType<T> type, Component title) {
        var menu = type.create(containerId, minecraft.player.getInventory());
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(MenuScreens.create(type, menu, minecraft.player.getInventory(), title));
    }

    public void handleContainerContent(int containerId, List<ItemStack> slots, ItemStack carried) {
        var menu = minecraft.player.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        for (int i = 0; i < slots.size(); i++) menu.setItem(i, slots.get(i));
        menu.setCarried(carried);
    }

    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        var menu = minecraft.player.containerMenu;
        if (menu != null && menu.containerId == containerId) menu.setItem(slot, stack);
    }

    public void handleContainerSetData(int containerId, int id, int value) {
        var menu = minecraft.player.containerMenu;
        if (menu != null && menu.containerId == containerId) menu.setData(id, value);
    }
}
