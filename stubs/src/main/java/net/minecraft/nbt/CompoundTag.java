// Stand-in for Minecraft's CompoundTag: named values (ints, strings, nested tags, and codec output as JSON).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

public final class CompoundTag {
    /**
     * Encodes through a JSON string, unlike Minecraft's codec, which encodes the tag structure
     * itself.
     */
    public static final Codec<CompoundTag> CODEC = Codec.STRING.xmap(CompoundTag::fromJson, tag -> tag.toJson().toString());
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void put(String key, Object value) { values.put(key, value); }
    public Object get(String key) { return values.get(key); }
    public boolean contains(String key) { return values.containsKey(key); }
    public void remove(String key) { values.remove(key); }
    /**
     * Only an Integer value counts; Minecraft's getIntOr also reads other numeric tags, such as a
     * byte or long.
     */
    public int getIntOr(String key, int fallback) { return values.get(key) instanceof Integer i ? i : fallback; }
    public String getStringOr(String key, String fallback) { return values.get(key) instanceof String s ? s : fallback; }
    public Optional<String> getString(String key) { return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty(); }

    public CompoundTag merge(CompoundTag other) {
        other.values.forEach((key, value) -> values.put(key, value instanceof CompoundTag tag && values.get(key) instanceof CompoundTag mine
                ? mine.merge(tag) : copyOf(value)));
        return this;
    }

    public CompoundTag copy() { return new CompoundTag().merge(this); }

    private static Object copyOf(Object value) {
        return value instanceof CompoundTag tag ? tag.copy() : value instanceof JsonElement json ? json.deepCopy() : value;
    }

    public JsonObject toJson() {
        var json = new JsonObject();
        values.forEach((key, value) -> {
            if (value instanceof CompoundTag tag) json.add(key, tag.toJson());
            else if (value instanceof JsonElement element) json.add(key, element);
            else if (value instanceof Integer i) json.addProperty(key, i);
            else json.addProperty(key, value.toString());
        });
        return json;
    }

    public static CompoundTag fromJson(String text) {
        var tag = new CompoundTag();
        JsonParser.parseString(text).getAsJsonObject().asMap().forEach((key, value) -> tag.put(key,
                value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() ? value.getAsString()
                        : value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? (Object) value.getAsInt()
                        : value.isJsonObject() ? fromJson(value.toString()) : value));
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag tag && tag.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return toJson().toString(); }
}
