// Stand-in for DataFixerUpper's Codec: encodes a value into any DynamicOps tree and decodes it back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this, false, null); }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        MapCodec<A> field = MapCodec.field(name, self, true, null);
        return field.xmap(Optional::ofNullable, o -> o.orElse(null));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return MapCodec.field(name, this, true, defaultValue); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }
            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.of((S) s, p.getSecond())));
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            // The prefix is ignored, and the first failing element ends encoding with an error
            // that has no partial value; DataFixerUpper builds the list into the prefix through a
            // list builder.
            @Override public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) return DataResult.error(() -> r.error().get().message());
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
            // Here the first element that fails to parse fails the whole list with no partial
            // value, whereas DataFixerUpper keeps going and puts the elements that did parse in
            // the error's partial value.
            @Override public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = self.parse(ops, t);
                        if (r.isError()) return DataResult.error(() -> r.error().get().message());
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(Pair.of(out, ops.empty()));
                });
            }
        };
    }

    static <A> Codec<List<A>> list(Codec<A> element) { return element.listOf(); }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            // Keys must encode to strings here, since getStringValue is applied to each encoded
            // key; DataFixerUpper passes encoded keys through as T into a map builder merged with
            // the prefix, which this stub ignores.
            @Override public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                for (var e : input.entrySet()) {
                    DataResult<String> k = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> v = valueCodec.encodeStart(ops, e.getValue());
                    if (k.isError()) return DataResult.error(() -> k.error().get().message());
                    if (v.isError()) return DataResult.error(() -> v.error().get().message());
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }
            @Override public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (var e : map.entrySet()) {
                        DataResult<K> k = keyCodec.parse(ops, ops.createString(e.getKey()));
                        DataResult<V> v = valueCodec.parse(ops, e.getValue());
                        if (k.isError()) return DataResult.error(() -> k.error().get().message());
                        if (v.isError()) return DataResult.error(() -> v.error().get().message());
                        out.put(k.getOrThrow(), v.getOrThrow());
                    }
                    return DataResult.success(Pair.of(out, ops.empty()));
                });
            }
        };
    }

    static <A> Codec<A> unit(A value) { return unit(() -> value); }

    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }

    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0 ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]", value);
    }

    static Codec<Integer> intRange(int min, int max) { return INT.validate(checkRange(min, max)); }
    static Codec<Float> floatRange(float min, float max) { return FLOAT.validate(checkRange(min, max)); }
    static Codec<Double> doubleRange(double min, double max) { return DOUBLE.validate(checkRange(min, max)); }

    Codec<Boolean> BOOL = new Primitive<>(0);
    Codec<Byte> BYTE = new Primitive<>(1);
    Codec<Short> SHORT = new Primitive<>(2);
    Codec<Integer> INT = new Primitive<>(3);
    Codec<Long> LONG = new Primitive<>(4);
    Codec<Float> FLOAT = new Primitive<>(5);
    Codec<Double> DOUBLE = new Primitive<>(6);
    Codec<String> STRING = new Primitive<>(7);

    final class Primitive<A> implements Codec<A> {
        private static final String[] NAMES = {"Bool", "Byte", "Short", "Int", "Long", "Float", "Double", "String"};
        private final int kind;

        private Primitive(int kind) { this.kind = kind; }

        /**
         * DataFixerUpper's primitive codecs merge the value into the prefix with mergeToPrimitive,
         * which fails for a prefix that is not empty; this stub ignores the prefix.
         */
        @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
            T out = switch (kind) {
                case 0 -> ops.createBoolean((Boolean) input);
                case 1 -> ops.createByte((Byte) input);
                case 2 -> ops.createShort((Short) input);
                case 3 -> ops.createInt((Integer) input);
                case 4 -> ops.createLong((Long) input);
                case 5 -> ops.createFloat((Float) input);
                case 6 -> ops.createDouble((Double) input);
                default -> ops.createString((String) input);
            };
            return DataResult.success(out);
        }

        @SuppressWarnings("unchecked")
        @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<?> r = switch (kind) {
                case 0 -> ops.getBooleanValue(input);
                case 1 -> ops.getNumberValue(input).map(Number::byteValue);
                case 2 -> ops.getNumberValue(input).map(Number::shortValue);
                case 3 -> ops.getNumberValue(input).map(Number::intValue);
                case 4 -> ops.getNumberValue(input).map(Number::longValue);
                case 5 -> ops.getNumberValue(input).map(Number::floatValue);
                case 6 -> ops.getNumberValue(input).map(Number::doubleValue);
                default -> ops.getStringValue(input);
            };
            return ((DataResult<A>) r).map(a -> Pair.of(a, ops.empty()));
        }

        @Override public String toString() { return NAMES[kind]; }
    }
}
