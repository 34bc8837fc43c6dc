// Stand-in for DataFixerUpper's DynamicOps: how to build and read one tree format (maps keyed by strings).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Maps are keyed by String here; DataFixerUpper's DynamicOps keys them by T and reads them back as
 * a MapLike.
 */
public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number value);
    T createString(String value);
    T createBoolean(boolean value);
    T createMap(Map<String, T> map);
    T createList(Stream<T> input);

    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Map<String, T>> getMap(T input);
    DataResult<Stream<T>> getStream(T input);

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }

    default T createByte(byte value) { return createNumeric(value); }
    default T createShort(short value) { return createNumeric(value); }
    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }

    default T emptyMap() { return createMap(new LinkedHashMap<>()); }
    default T emptyList() { return createList(Stream.empty()); }

    default DataResult<List<T>> getList(T input) { return getStream(input).map(Stream::toList); }

    /**
     * DataFixerUpper returns a DataResult here; this stub returns the raw value, or null when the
     * input is not a map or lacks the key.
     */
    default T get(T input, String key) {
        return getMap(input).result().map(m -> m.get(key)).orElse(null);
    }

    default T set(T input, String key, T value) {
        Map<String, T> map = new LinkedHashMap<>(getMap(input).result().orElse(Map.of()));
        map.put(key, value);
        return createMap(map);
    }

    default T remove(T input, String key) {
        Map<String, T> map = new LinkedHashMap<>(getMap(input).result().orElse(Map.of()));
        map.remove(key);
        return createMap(map);
    }

    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        if (input == null || input.equals(empty())) return outOps.empty();
        var map = getMap(input);
        if (map.isSuccess()) {
            Map<String, U> out = new LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> out.put(k, convertTo(outOps, v)));
            return outOps.createMap(out);
        }
        var list = getStream(input);
        if (list.isSuccess()) return outOps.createList(list.getOrThrow().map(v -> convertTo(outOps, v)));
        var string = getStringValue(input);
        if (string.isSuccess()) return outOps.createString(string.getOrThrow());
        var number = getNumberValue(input);
        if (number.isSuccess()) return outOps.createNumeric(number.getOrThrow());
        return outOps.empty();
    }
}
