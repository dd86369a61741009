/*
 * Carries one mash event from the server to clients: the cube's block position, the mashed mob's
 * registry id as text, and a jackpot color where a negative value means no jackpot. The codec
 * writes and reads the three fields in the same order, and the mob id is limited to 256 characters
 * on both sides.
 */
package com.zalridor;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CubeEffectPayload(BlockPos pos, String mob, int jackpotColor) implements CustomPacketPayload {
    public static final Type<CubeEffectPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath(
            "zalridor", "cube_effect"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CubeEffectPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeBlockPos(payload.pos());
                buffer.writeUtf(payload.mob(), 256);
                buffer.writeInt(payload.jackpotColor());
            },
            buffer -> new CubeEffectPayload(buffer.readBlockPos(), buffer.readUtf(256),
                    buffer.readInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
