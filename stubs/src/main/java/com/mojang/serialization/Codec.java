// Stand-in for Mojang's Codec: decodes a value from JSON and encodes it back.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

public interface Codec<A> {
  Codec<String> STRING = primitive("a string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);
  Codec<Boolean> BOOL = primitive("a boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);
  /**
   * A number with a fraction, such as 1.5, is an error in this stub, while DFU's INT truncates it
   * to 1.
   */
  Codec<Integer> INT = primitive("an integer", p -> p.isNumber() && p.getAsNumber().doubleValue() == p.getAsNumber().intValue(), JsonPrimitive::getAsInt, JsonPrimitive::new);
  Codec<Float> FLOAT = primitive("a number", JsonPrimitive::isNumber, JsonPrimitive::getAsFloat, JsonPrimitive::new);
  Codec<Double> DOUBLE = primitive("a number", JsonPrimitive::isNumber, JsonPrimitive::getAsDouble, JsonPrimitive::new);

  <T> DataResult<A> parse(DynamicOps<T> ops, T input);
  <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

  static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, DataResult<? extends JsonElement>> encoder) {
    return new Codec<>() {
      // Unlike DFU, this stub ignores the ops argument: every codec here reads and writes gson
      // JsonElement only, so input from any other DynamicOps fails the cast.
      public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decoder.apply((JsonElement) input); }
      @SuppressWarnings("unchecked")
      public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return (DataResult<T>) encoder.apply(value); }
    };
  }
  private static <A> Codec<A> primitive(String what, Predicate<JsonPrimitive> is, Function<JsonPrimitive, A> get, Function<A, JsonPrimitive> put) {
    return of(j -> j instanceof JsonPrimitive p && is.test(p) ? DataResult.success(get.apply(p)) : DataResult.error(() -> "Not " + what + ": " + j),
        a -> DataResult.success(put.apply(a)));
  }
  static Codec<Integer> intRange(int min, int max) {
    return INT.comapFlatMap(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"), v -> v);
  }
  static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
    return of(j -> {
      if (!(j instanceof JsonObject object)) return DataResult.error(() -> "Not a map: " + j);
      DataResult<Map<K, V>> r = DataResult.success(new LinkedHashMap<>());
      for (Map.Entry<String, JsonElement> e : object.entrySet())
        r = r.flatMap(m -> keyCodec.parse(JsonOps.INSTANCE, new JsonPrimitive(e.getKey()))
            .flatMap(k -> elementCodec.parse(JsonOps.INSTANCE, e.getValue()).map(v -> { m.put(k, v); return m; }))
            .mapError(message -> e.getKey() + ": " + message));
      return r.map(Collections::unmodifiableMap);
    }, map -> {
      DataResult<JsonObject> r = DataResult.success(new JsonObject());
      for (Map.Entry<K, V> e : map.entrySet())
        r = r.flatMap(o -> keyCodec.encodeStart(JsonOps.INSTANCE, e.getKey()).flatMap(k -> k instanceof JsonPrimitive p && p.isString()
            ? elementCodec.encodeStart(JsonOps.INSTANCE, e.getValue()).map(v -> { o.add(p.getAsString(), v); return o; })
            : DataResult.error(() -> "Key is not a string: " + k)));
      return r;
    });
  }

  private DataResult<A> read(JsonObject object, String name) { return parse(JsonOps.INSTANCE, object.get(name)).mapError(m -> name + ": " + m); }
  private DataResult<JsonObject> write(JsonObject object, String name, A value) {
    return encodeStart(JsonOps.INSTANCE, value).map(j -> { object.add(name, j); return object; }).mapError(m -> name + ": " + m);
  }
  default MapCodec<A> fieldOf(String name) {
    return MapCodec.of(o -> o.has(name) ? read(o, name) : DataResult.error(() -> "Missing field \"" + name + "\""), (v, o) -> write(o, name, v));
  }
  default MapCodec<Optional<A>> optionalFieldOf(String name) {
    return MapCodec.of(o -> o.has(name) ? read(o, name).map(Optional::of) : DataResult.success(Optional.empty()),
        (v, o) -> v.isPresent() ? write(o, name, v.get()) : DataResult.success(o));
  }
  /**
   * Encoding always writes the field here, even when the value equals the default, which DFU
   * leaves out.
   */
  default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), Optional::of); }
  default Codec<List<A>> listOf() {
    return of(j -> {
      if (!(j instanceof JsonArray array)) return DataResult.error(() -> "Not a list: " + j);
      DataResult<List<A>> r = DataResult.success(new ArrayList<>());
      for (int i = 0; i < array.size(); i++) {
        int n = i;
        r = r.flatMap(l -> parse(JsonOps.INSTANCE, array.get(n)).map(a -> { l.add(a); return l; }).mapError(m -> "Element " + n + ": " + m));
      }
      return r.map(List::copyOf);
    }, list -> {
      DataResult<JsonArray> r = DataResult.success(new JsonArray());
      for (A a : list) r = r.flatMap(array -> encodeStart(JsonOps.INSTANCE, a).map(j -> { array.add(j); return array; }));
      return r;
    });
  }
  default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
    return of(j -> parse(JsonOps.INSTANCE, j).map(to), s -> encodeStart(JsonOps.INSTANCE, from.apply(s)));
  }
  default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
    return of(j -> parse(JsonOps.INSTANCE, j).flatMap(to), s -> encodeStart(JsonOps.INSTANCE, from.apply(s)));
  }
}
