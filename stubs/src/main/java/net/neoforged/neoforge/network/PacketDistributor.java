// Stand-in for NeoForge's PacketDistributor: sends payloads to the players' connections.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public final class PacketDistributor {
    // Chunks around a player that it tracks.
    private static final int VIEW_DISTANCE = 10;

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection != null) player.connection.send(payload);
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload) {
        for (var player : level.getServer().getPlayerList().getPlayers()) {
            // Tracking is judged by a fixed square of ten chunks each way from the player, where
            // NeoForge asks the chunk map.
            var at = new ChunkPos((int) Math.floor(player.position().x) >> 4, (int) Math.floor(player.position().z) >> 4);
            if (player.level() == level && Math.abs(at.x() - chunk.x()) <= VIEW_DISTANCE && Math.abs(at.z() - chunk.z()) <= VIEW_DISTANCE) sendToPlayer(player, payload);
        }
    }
}
