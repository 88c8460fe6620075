/*
 * Turns Java objects into JSON or YAML text and back, using one preconfigured ObjectMapper held by
 * each of the two enum constants. Every parse or convert method checks its input for null first,
 * then passes a lambda to convertWithMapper, which runs it against the shared mapper.
 * JacksonMapper.apply rethrows any exception from that lambda as SerializeException. The map and
 * list readers build a LinkedHashMap or LinkedList type and reuse the JavaType overloads. read
 * parses a tree and selects a node by JSON Pointer before converting it.
 */
package com.huawei.cloudsop.cavalry.toolkit.serialize;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.MapType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Serializer instances based on Jackson.
 *
 */
public enum Jackson implements Serializer {
    /**JSON*/
    JSON(JsonMapper.builder()),
    /**YAML*/
    YAML(JsonMapper.builder(new YAMLFactory()));

    /**
     * These messages go to Objects.requireNonNull, so null input fails with a plain
     * NullPointerException before any parsing, and that exception is never wrapped in
     * SerializeException.
     */
    private static final String NULL_JSON_STRING = "Null json string";
    private static final String NULL_JSON_BYTE = "Null json byte[]";
    private static final String NULL_INPUT_STREAM = "Null input stream";
    private static final String NULL_OBJECT = "Null object";
    private static final String NULL_JSON_POINTER = "Null json pointer";
    /**
     * Used only by the String and byte[] shortcuts in toString and toBytes; Jackson chooses its
     * own encoding when it writes bytes for other objects.
     */
    private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
    /**
     * One mapper per constant, shared by every call on that constant. Callers needing different
     * settings should configure the result of copyMapper instead of this instance.
     */
    private final ObjectMapper mapper;

    Jackson(JsonMapper.Builder builder) {
        // Both constants get the same settings. Null and empty Optional values are left out of the
        // output, comments in the input are accepted, beans with no properties are written as
        // empty objects, and unknown or ignored input properties are skipped rather than failing.
        mapper = configObjectMapper(builder);
    }

    /**
     * Create an new ObjectMapper instance and get the result of configured.
     *
     * @param builder An builder
     * @return An ObjectMapper with specific config.
     */
    public static ObjectMapper configObjectMapper(JsonMapper.Builder builder) {
        // @formatter:off
        return builder.serializationInclusion(JsonInclude.Include.NON_ABSENT)
                .enable(JsonParser.Feature.ALLOW_COMMENTS) // allow comments in input
                .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES)
                .build();
        // @formatter:on
    }

    /**
     * Obtain a copy of the current ObjectMapper instance.
     *
     * @return A copy ObjectMapper
     */
    public ObjectMapper copyMapper() {
        // The copy starts with this mapper's settings, but later changes to it do not reach the
        // shared mapper.
        return mapper.copy();
    }

    @Override
    public Object read(@Nonnull String json, @Nonnull String jsonPointer) {
        // With Object.class the node becomes whatever Jackson picks by default: a Map for an
        // object, a List for an array, or a String, Number or Boolean.
        return read(json, jsonPointer, Object.class);
    }

    @Override
    public <T> T read(@Nonnull String json, @Nonnull String jsonPointer, Class<T> target) {
        // Pointers follow JSON Pointer syntax. For example, "/a/0/b" on {"a":[{"b":1}]} selects 1,
        // which converts to the Integer 1.
        JsonNode node = readJsonNode(json, jsonPointer);
        // This call does not go through convertWithMapper, so a failed conversion surfaces as
        // Jackson's IllegalArgumentException rather than SerializeException.
        return mapper.convertValue(node, target);
    }

    @Override
    public String toString(Object obj) throws SerializeException {
        try {
            Objects.requireNonNull(obj, NULL_OBJECT);
            // A String is returned unchanged rather than written as a quoted JSON string, so "abc"
            // yields abc and not "abc" with quotes.
            if (obj instanceof String) {
                return (String) obj;
            }
            if (obj instanceof byte[]) {
                // A byte[] is decoded as UTF-8 text rather than written the way Jackson writes a
                // byte array.
                return new String((byte[]) obj, DEFAULT_CHARSET);
            }
            // The YAML constant produces YAML text here, and the JSON constant produces JSON.
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            // If json process error
            throw new SerializeException(e);
        }
    }

    @Override
    public byte[] toBytes(Object obj) throws SerializeException {
        try {
            Objects.requireNonNull(obj, NULL_OBJECT);
            if (obj instanceof byte[]) {
                // The caller receives the same array instance it passed in.
                return (byte[]) obj;
            }
            if (obj instanceof String) {
                // This shortcut mirrors toString, so a String and its UTF-8 bytes always
                // round-trip unchanged.
                return ((String) obj).getBytes(DEFAULT_CHARSET);
            }
            return mapper.writeValueAsBytes(obj);
        } catch (JsonProcessingException e) {
            // If json process error
            throw new SerializeException(e);
        }
    }

    // Json serialize to map

    @Override
    public Map<String, Object> toMap(@Nonnull String json) throws SerializeException {
        // LinkedHashMap keeps keys in their input order. Input whose top level is not an object
        // fails and is rethrown as SerializeException.
        return toJavaObject(json, stringTargetMap(Object.class));
    }

    @Override
    public Map<String, Object> toMap(@Nonnull byte[] json) throws SerializeException {
        return toJavaObject(json, stringTargetMap(Object.class));
    }

    @Override
    public Map<String, Object> toMap(@Nonnull InputStream inputStream) throws SerializeException {
        return toJavaObject(inputStream, stringTargetMap(Object.class));
    }

    @Override
    public <T> Map<String, T> toMap(@Nonnull String json, Class<T> target) throws SerializeException {
        return toJavaObject(json, stringTargetMap(target));
    }

    @Override
    public <T> Map<String, T> toMap(@Nonnull byte[] json, Class<T> target) throws SerializeException {
        return toJavaObject(json, stringTargetMap(target));
    }

    @Override
    public <T> Map<String, T> toMap(@Nonnull InputStream inputStream, Class<T> target) throws SerializeException {
        return toJavaObject(inputStream, stringTargetMap(target));
    }

    // List

    @Override
    public List<Object> toList(@Nonnull String json) throws SerializeException {
        // The result is always a LinkedList. A top-level value that is not an array fails and is
        // rethrown as SerializeException.
        return toJavaObject(json, targetList(Object.class));
    }

    @Override
    public List<Object> toList(@Nonnull byte[] json) throws SerializeException {
        return toJavaObject(json, targetList(Object.class));
    }

    @Override
    public List<Object> toList(@Nonnull InputStream inputStream) throws SerializeException {
        return toJavaObject(inputStream, targetList(Object.class));
    }

    @Override
    public <T> List<T> toList(@Nonnull String json, Class<T> target) throws SerializeException {
        return toJavaObject(json, targetList(target));
    }

    @Override
    public <T> List<T> toList(@Nonnull byte[] json, Class<T> target) throws SerializeException {
        return toJavaObject(json, targetList(target));
    }

    @Override
    public <T> List<T> toList(@Nonnull InputStream inputStream, Class<T> target) throws SerializeException {
        return toJavaObject(inputStream, targetList(target));
    }



    // Complex

    //@formatter:off

    // String Serialization

    @Override
    public <T> T toJavaObject(@Nonnull String json, Class<T> target) throws SerializeException {
        // The null check runs outside the lambda, so it throws NullPointerException rather than
        // SerializeException.
        Objects.requireNonNull(json, NULL_JSON_STRING);
        return convertWithMapper(om -> om.readValue(json, target));
    }

    @Override
    public <T> T toJavaObject(@Nonnull byte[] json, Class<T> target) throws SerializeException {
        Objects.requireNonNull(json, NULL_JSON_BYTE);
        return convertWithMapper(om -> om.readValue(json, target));
    }

    @Override
    public <T> T toJavaObject(@Nonnull InputStream inputStream, Class<T> target) throws SerializeException {
        Objects.requireNonNull(inputStream, NULL_INPUT_STREAM);
        // The stream is consumed by the parse. With Jackson's default settings it is also closed
        // afterwards, so the caller should not reuse it.
        return convertWithMapper(om -> om.readValue(inputStream, target));
    }

    // Object Serialization

    @Override
    public <T> T toJavaObject(@Nonnull Object obj, Class<T> target) throws SerializeException {
        Objects.requireNonNull(obj, NULL_OBJECT);
        // convertValue maps one Java form onto another through Jackson's in-memory tokens without
        // producing text, and the mapper's settings still apply, so unknown properties are
        // skipped.
        return convertWithMapper(om -> om.convertValue(obj, target));
    }

    // Map and List

    public <T> T toJavaObject(@Nonnull String json, TypeReference<T> target) throws SerializeException {
        // TypeReference keeps generic arguments such as List<Foo> that a Class cannot hold.
        Objects.requireNonNull(json, NULL_JSON_STRING);
        return convertWithMapper(om -> om.readValue(json, target));
    }

    public <T> T toJavaObject(@Nonnull byte[] json, TypeReference<T> target) throws SerializeException {
        Objects.requireNonNull(json, NULL_JSON_BYTE);
        return convertWithMapper(om -> om.readValue(json, target));
    }

    public <T> T toJavaObject(@Nonnull InputStream inputStream, TypeReference<T> target) throws SerializeException {
        Objects.requireNonNull(inputStream, NULL_INPUT_STREAM);
        return convertWithMapper(om -> om.readValue(inputStream, target));
    }

    public <T> T toJavaObject(@Nonnull Object obj, TypeReference<T> target) throws SerializeException {
        Objects.requireNonNull(obj, NULL_OBJECT);
        return convertWithMapper(om -> om.convertValue(obj, target));
    }

    // High Level Convert

    public <T> T toJavaObject(@Nonnull String json, JavaType target) throws SerializeException {
        // These overloads accept a prebuilt JavaType, such as the ones from stringTargetMap and
        // targetList.
        Objects.requireNonNull(json, NULL_JSON_STRING);
        return convertWithMapper(om -> om.readValue(json, target));
    }

    public <T> T toJavaObject(@Nonnull byte[] json, JavaType target) throws SerializeException {
        Objects.requireNonNull(json, NULL_JSON_BYTE);
        return convertWithMapper(om -> om.readValue(json, target));
    }

    public <T> T toJavaObject(@Nonnull InputStream inputStream, JavaType target) throws SerializeException {
        Objects.requireNonNull(inputStream, NULL_INPUT_STREAM);
        return convertWithMapper(om -> om.readValue(inputStream, target));
    }

    public <T> T toJavaObject(@Nonnull Object obj, JavaType target) throws SerializeException {
        Objects.requireNonNull(obj, NULL_OBJECT);
        return convertWithMapper(om -> om.convertValue(obj, target));
    }

    //@formatter:on

    // Convert

    public <P, T> T convertTo(P json, JacksonConverter<P, T> converter) throws SerializeException {
        // The converter receives the shared mapper itself, not a copy. Any exception thrown inside
        // convert is rethrown as SerializeException by JacksonConverter.apply.
        return converter.apply(json, mapper);
    }

    public <T> T convertTo(JacksonMapper<T> converter) throws SerializeException {
        return converter.apply(mapper);
    }

    // Util

    private static <T> MapType stringTargetMap(Class<T> target) {
        // Built from the default TypeFactory rather than the mapper's own, giving a map with
        // String keys and values of the given class.
        return TypeFactory.defaultInstance().constructMapType(LinkedHashMap.class, String.class, target);
    }

    private static <T> CollectionType targetList(Class<T> target) {
        return TypeFactory.defaultInstance().constructCollectionType(LinkedList.class, target);
    }

    private JsonNode readJsonNode(@Nonnull String json, @Nonnull String jsonPointer) {
        Objects.requireNonNull(json, NULL_JSON_STRING);
        Objects.requireNonNull(jsonPointer, NULL_JSON_POINTER);
        try {
            // at() does not throw for a path that is absent; only a parse failure in readTree
            // reaches the catch below.
            return mapper.readTree(json).at(jsonPointer);
        } catch (JsonProcessingException e) {
            // If json process error
            throw new SerializeException(e);
        }
    }

    private <T> T convertWithMapper(JacksonMapper<T> converter) throws SerializeException {
        // Every lambda-based read and convert goes through here, so this is the single point where
        // failures become SerializeException.
        return converter.apply(mapper);
    }
}
