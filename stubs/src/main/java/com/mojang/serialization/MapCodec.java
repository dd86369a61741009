// Stand-in for Mojang's MapCodec: decodes a value from fields of a JSON object and encodes it into them.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class MapCodec<A> {
  public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T input);
  public abstract <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix);

  /**
   * DFU's decode takes a MapLike and its encode a RecordBuilder; here both take the JSON object,
   * and encode writes into a deep copy of the prefix.
   */
  public static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decoder, BiFunction<A, JsonObject, DataResult<? extends JsonElement>> encoder) {
    return new MapCodec<>() {
      public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
        return input instanceof JsonObject o ? decoder.apply(o) : DataResult.error(() -> "Not a JSON object: " + input);
      }
      @SuppressWarnings("unchecked")
      public <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix) {
        return prefix instanceof JsonObject o ? (DataResult<T>) encoder.apply(value, o.deepCopy()) : DataResult.error(() -> "Not a JSON object: " + prefix);
      }
    };
  }
  public static <A> MapCodec<A> unit(A value) { return of(o -> DataResult.success(value), (v, o) -> DataResult.success(o)); }
  public Codec<A> codec() { return Codec.of(j -> decode(JsonOps.INSTANCE, j), a -> encode(a, JsonOps.INSTANCE, new JsonObject())); }
  public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }
  public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
    return of(o -> decode(JsonOps.INSTANCE, o).map(to), (s, o) -> encode(from.apply(s), JsonOps.INSTANCE, o));
  }
}
