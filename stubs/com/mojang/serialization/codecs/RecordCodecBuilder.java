// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a MapCodec from named fields and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, String name, Codec<F> fieldCodec) {
        return of(getter, fieldCodec.fieldOf(name));
    }

    public static <O, F> RecordCodecBuilder<O, F> point(F value) { return of(o -> value, MapCodec.unit(value)); }

    public static <O> Instance<O> instance() { return new Instance<>(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec();
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public MapCodec<F> codec() { return codec; }
    public Function<O, F> getter() { return getter; }

    @SuppressWarnings("unchecked")
    private static <O> RecordCodecBuilder<O, O> product(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> ctor) {
        MapCodec<O> codec = new MapCodec<>() {
            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                StringBuilder errors = new StringBuilder();
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = fields.get(i).codec.decode(ops, input);
                    if (r.isError()) errors.append(errors.isEmpty() ? "" : "; ").append(r.error().get().message());
                    else values[i] = r.getOrThrow();
                }
                if (!errors.isEmpty()) {
                    String msg = errors.toString();
                    return DataResult.error(() -> msg);
                }
                return DataResult.success(ctor.apply(values));
            }

            @Override public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> prefix) {
                DataResult<Map<String, T>> result = DataResult.success(prefix);
                for (RecordCodecBuilder<O, ?> field : fields) {
                    RecordCodecBuilder<O, Object> f = (RecordCodecBuilder<O, Object>) field;
                    // Fields are encoded one after another into the same map, and the first field
                    // that fails ends the chain, so later fields are neither written nor reported;
                    // DataFixerUpper's record encoding goes on through every field and joins all
                    // their errors.
                    result = result.flatMap(map -> f.codec.encode(f.getter.apply(input), ops, map));
                }
                return result;
            }

            @Override public String toString() { return "RecordCodec" + fields.stream().map(f -> f.codec.toString()).toList(); }
        };
        return new RecordCodecBuilder<>(Function.identity(), codec);
    }

    /**
     * Only groups of one to six fields are offered here, while DataFixerUpper's Instance accepts
     * groups of up to sixteen fields.
     */
    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new P1<>(f1); }
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { return new P2<>(f1, f2); }
        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                     RecordCodecBuilder<O, F3> f3) { return new P3<>(f1, f2, f3); }
        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) { return new P4<>(f1, f2, f3, f4); }
        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
            return new P5<>(f1, f2, f3, f4, f5);
        }
        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
            return new P6<>(f1, f2, f3, f4, f5, f6);
        }
        public <F> RecordCodecBuilder<O, F> point(F value) { return RecordCodecBuilder.point(value); }
    }

    @SuppressWarnings("unchecked")
    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function<F1, O> fn) {
            return product(List.of(f1), v -> fn.apply((F1) v[0]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<F1, F2, O> fn) {
            return product(List.of(f1, f2), v -> fn.apply((F1) v[0], (F2) v[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function3<F1, F2, F3, O> fn) {
            return product(List.of(f1, f2, f3), v -> fn.apply((F1) v[0], (F2) v[1], (F3) v[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                                        RecordCodecBuilder<O, F4> f4) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function4<F1, F2, F3, F4, O> fn) {
            return product(List.of(f1, f2, f3, f4), v -> fn.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                                            RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function5<F1, F2, F3, F4, F5, O> fn) {
            return product(List.of(f1, f2, f3, f4, f5), v -> fn.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P6<O, F1, F2, F3, F4, F5, F6>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                                                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function6<F1, F2, F3, F4, F5, F6, O> fn) {
            return product(List.of(f1, f2, f3, f4, f5, f6),
                    v -> fn.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5]));
        }
    }
}
