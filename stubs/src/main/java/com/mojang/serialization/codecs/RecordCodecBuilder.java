// Stand-in for Mojang's RecordCodecBuilder: one field of a record (its MapCodec and getter); builds record codecs from groups of fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
  private final Function<O, F> getter;
  private final MapCodec<F> codec;
  private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) { this.getter = getter; this.codec = codec; }

  public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }
  public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }
  public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
    RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
    return record.codec;
  }

  private DataResult<JsonElement> write(O value, JsonElement into) { return codec.encode(getter.apply(value), JsonOps.INSTANCE, into); }
  private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
    return of(o -> o, MapCodec.of(object -> {
      DataResult<Object[]> r = DataResult.success(new Object[fields.size()]);
      for (int i = 0; i < fields.size(); i++) {
        int n = i;
        // The first failing field stops decoding and only its message is kept, whereas DFU reports
        // the errors of all failing fields together.
        r = r.flatMap(values -> fields.get(n).codec.decode(JsonOps.INSTANCE, object).map(v -> { values[n] = v; return values; }));
      }
      return r.map(make);
    }, (value, object) -> {
      DataResult<JsonElement> r = DataResult.success(object);
      for (RecordCodecBuilder<O, ?> field : fields) r = r.flatMap(o -> field.write(value, o));
      return r;
    }));
  }

  /**
   * Groups go up to six fields in this stub, against sixteen in DFU.
   */
  public static final class Instance<O> {
    private Instance() {}
    public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> f1) { return new P1<>(List.of(f1)); }
    public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) { return new P2<>(List.of(f1, f2)); }
    public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3) {
      return new P3<>(List.of(f1, f2, f3));
    }
    public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
        RecordCodecBuilder<O, T4> f4) {
      return new P4<>(List.of(f1, f2, f3, f4));
    }
    public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
        RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5) {
      return new P5<>(List.of(f1, f2, f3, f4, f5));
    }
    public <T1, T2, T3, T4, T5, T6> P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
        RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6) {
      return new P6<>(List.of(f1, f2, f3, f4, f5, f6));
    }
  }

  public static final class P1<O, T1> {
    private final List<RecordCodecBuilder<O, ?>> f;
    private P1(List<RecordCodecBuilder<O, ?>> f) { this.f = f; }
    /**
     * The Instance argument is unused in this stub.
     */
    public RecordCodecBuilder<O, O> apply(Instance<O> i, Function<T1, O> c) { return build(f, v -> c.apply((T1) v[0])); }
  }
  public static final class P2<O, T1, T2> {
    private final List<RecordCodecBuilder<O, ?>> f;
    private P2(List<RecordCodecBuilder<O, ?>> f) { this.f = f; }
    public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<T1, T2, O> c) { return build(f, v -> c.apply((T1) v[0], (T2) v[1])); }
  }
  public static final class P3<O, T1, T2, T3> {
    private final List<RecordCodecBuilder<O, ?>> f;
    private P3(List<RecordCodecBuilder<O, ?>> f) { this.f = f; }
    public RecordCodecBuilder<O, O> apply(Instance<O> i, Function3<T1, T2, T3, O> c) { return build(f, v -> c.apply((T1) v[0], (T2) v[1], (T3) v[2])); }
  }
  public static final class P4<O, T1, T2, T3, T4> {
    private final List<RecordCodecBuilder<O, ?>> f;
    private P4(List<RecordCodecBuilder<O, ?>> f) { this.f = f; }
    public RecordCodecBuilder<O, O> apply(Instance<O> i, Function4<T1, T2, T3, T4, O> c) {
      return build(f, v -> c.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
    }
  }
  public static final class P5<O, T1, T2, T3, T4, T5> {
    private final List<RecordCodecBuilder<O, ?>> f;
    private P5(List<RecordCodecBuilder<O, ?>> f) { this.f = f; }
    public RecordCodecBuilder<O, O> apply(Instance<O> i, Function5<T1, T2, T3, T4, T5, O> c) {
      return build(f, v -> c.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
    }
  }
  public static final class P6<O, T1, T2, T3, T4, T5, T6> {
    private final List<RecordCodecBuilder<O, ?>> f;
    private P6(List<RecordCodecBuilder<O, ?>> f) { this.f = f; }
    public RecordCodecBuilder<O, O> apply(Instance<O> i, Function6<T1, T2, T3, T4, T5, T6, O> c) {
      return build(f, v -> c.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]));
    }
  }
}
