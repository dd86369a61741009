// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of one player's connection to a client in the same JVM.
package net.minecraft.server.network;

import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerGamePacketListenerImpl implements ContainerSynchronizer {
    public final ServerPlayer player;
    private final ClientPacketListener client;

    public ServerGamePacketListenerImpl(ServerPlayer player, ClientPacketListener client) {
        this.player = player;
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public void send(CustomPacketPayload payload) {
        var registration = (PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.CLIENTBOUND.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        var buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        try {
            registration.codec().encode(buffer, payload);
            client.handleCustomPayload(payload.type().id(), buffer);
        } finally {
            buffer.release();
        }
    }

    public void sendUpdateTags() { client.handleUpdateTags(); }

    public void sendBlockUpdate(BlockPos pos, BlockState state, BlockEntity blockEntity) {
        ClientboundBlockEntityDataPacket packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
        client.handleBlockUpdate(pos, state, packet);
    }

    public void openScreen(int containerId, MenuType<?> type, Component title) { client.handleOpenScreen(containerId, type, title); }

    @Override
    public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> slots, ItemStack carried, List<Integer> data) {
        client.handleContainerContent(menu.containerId, slots, carried);
        for (int i = 0; i < data.size(); i++) sendDataChange(menu, i, data.get(i));
    }

    @Override public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) { client.handleContainerSetSlot(menu.containerId, slot, stack); }

    // Data slots travel as 16-bit values and arrive sign-extended.
    @Override public void sendDataChange(AbstractContainerMenu menu, int id, int value) { client.handleContainerSetData(menu.containerId, id, (short) value); }

    /**
     * No spectator check here; Minecraft ignores button clicks from spectators.
     */
    public void handleContainerButtonClick(int containerId, int buttonId) {
        var menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.stillValid(player) && menu.clickMenuButton(player, buttonId)) menu.broadcastChanges();
    }

    public void handleContainerClose(int containerId) {
        // Closing leaves the player with no menu here; in Minecraft the player's menu falls back
        // to its inventory menu.
        if (player.containerMenu != null && player.containerMenu.containerId == containerId) player.closeContainer();
    }
}
