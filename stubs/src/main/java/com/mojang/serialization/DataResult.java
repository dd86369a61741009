// Stand-in for Mojang's DataResult: a codec's value or its error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
  private final R value;
  private final Supplier<String> message;
  private DataResult(R value, Supplier<String> message) { this.value = value; this.message = message; }
  public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
  /**
   * Errors here carry only a message, with no partial result or lifecycle as DFU's errors have.
   */
  public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }
  public boolean isSuccess() { return message == null; }
  public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }
  public Optional<Error<R>> error() { return isSuccess() ? Optional.empty() : Optional.of(new Error<>(message.get())); }
  public R getOrThrow() {
    if (isSuccess()) return value;
    throw new IllegalStateException(message.get());
  }
  public <R2> DataResult<R2> map(Function<? super R, ? extends R2> f) { return isSuccess() ? success(f.apply(value)) : error(message); }
  @SuppressWarnings("unchecked")
  public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<? extends R2>> f) { return isSuccess() ? (DataResult<R2>) f.apply(value) : error(message); }
  public DataResult<R> mapError(UnaryOperator<String> f) { return isSuccess() ? this : error(() -> f.apply(message.get())); }
  public record Error<R>(String message) {}
}
