/*
 * Network payload that carries the full environment set as one JSON string on the
 * zalridor:environments channel. Both directions use a 131072-character limit, so a larger set
 * fails to encode or decode.
 */
package com.zalridor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record EnvironmentPayload(String json) implements CustomPacketPayload {
  public static final CustomPacketPayload.Type<EnvironmentPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("zalridor", "environments"));
  public static final StreamCodec<RegistryFriendlyByteBuf, EnvironmentPayload> STREAM_CODEC = StreamCodec.of(
      (buffer, payload) -> buffer.writeUtf(payload.json, 131072), buffer -> new EnvironmentPayload(buffer.readUtf(131072)));
  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
