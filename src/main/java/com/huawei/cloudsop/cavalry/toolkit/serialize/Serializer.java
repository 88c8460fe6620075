package com.huawei.cloudsop.cavalry.toolkit.serialize;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Serialize interface.
 *
 */
public interface Serializer {

    /**
     * Read value by JSONPointer
     *
     * @param json JSON string
     * @param jsonPointer value
     * @return Value of JSON Node
     */
    Object read(@Nonnull String json, @Nonnull String jsonPointer);

    /**
     * Read value by JSONPointer
     *
     * @param json JSON string
     * @param jsonPointer value
     * @param target Value type of result of target
     * @param <T> Arbitrary type variable of T
     * @return Value of JSON Node
     */
    <T> T read(@Nonnull String json, @Nonnull String jsonPointer, Class<T> target);

    /**
     * Object String.
     *
     * @param object Input object
     * @return A object which has been serialized to String
     * @throws SerializeException When Internal Error
     */
    String toString(Object object) throws SerializeException;

    /**
     * Objects bytes.
     *
     * @param object Input object
     * @return A object which has been serialized to Bytes
     * @throws SerializeException When Internal Error
     */
    byte[] toBytes(Object object) throws SerializeException;

    /**
     * JSON string to map.
     *
     * @param json JSON Sting
     * @return JSON String parsed Map
     * @throws SerializeException When Internal Error
     */
    Map<String, Object> toMap(@Nonnull String json) throws SerializeException;

    /**
     * JSON bytes to map.
     *
     * @param json JSON Bytes
     * @return JSON Bytes parsed Map
     * @throws SerializeException When Internal Error
     */
    Map<String, Object> toMap(@Nonnull byte[] json) throws SerializeException;

    /**
     * JSON stream to map.
     *
     * @param inputStream JSON Stream
     * @return JSON Stream parsed Map
     * @throws SerializeException When Internal Error
     */
    Map<String, Object> toMap(@Nonnull InputStream inputStream) throws SerializeException;

    /**
     * JSON String to Map with value object type specified with second parameter.
     *
     * @param json JSON String
     * @param clazz Target type of T
     * @param <T> Arbitrary type variable of T
     * @return Map which has been parsed with specified type T
     * @throws SerializeException When Internal Error
     */
    <T> Map<String, T> toMap(@Nonnull String json, Class<T> clazz) throws SerializeException;

    /**
     * JSON bytes to Map with value object type specified with second parameter.
     *
     * @param json JSON bytes
     * @param clazz Target type of T
     * @param <T> Arbitrary type variable of T
     * @return Map which has been parsed with specified type T
     * @throws SerializeException When Internal Error
     */
    <T> Map<String, T> toMap(@Nonnull byte[] json, Class<T> clazz) throws SerializeException;

    /**
     * JSON stream to Map with value object type specified with second parameter.
     *
     * @param inputStream JSON Stream
     * @param clazz Target type of T
     * @param <T> Arbitrary type variable of T
     * @return Map which has been parsed with specified type T
     * @throws SerializeException When Internal Error
     */
    <T> Map<String, T> toMap(@Nonnull InputStream inputStream, Class<T> clazz) throws SerializeException;

    /**
     * JSON String to List.
     *
     * @param json string
     * @return List
     * @throws SerializeException When Internal Error
     */
    List<Object> toList(@Nonnull String json) throws SerializeException;

    /**
     * JSON Bytes to List.
     *
     * @param json JSON bytes
     * @return List
     * @throws SerializeException When Internal Error
     */
    List<Object> toList(@Nonnull byte[] json) throws SerializeException;

    /**
     * JSON stream to List.
     *
     * @param inputStream JSON Stream
     * @return List
     * @throws SerializeException When Internal Error
     */
    List<Object> toList(@Nonnull InputStream inputStream) throws SerializeException;

    /**
     * JSON String to list with specified type.
     *
     * @param json JSON string
     * @param clazz Target type of T
     * @param <T> Arbitrary type variable of T
     * @return List which has been parsed with specified type T
     * @throws SerializeException When Internal Error
     */
    <T> List<T> toList(@Nonnull String json, Class<T> clazz) throws SerializeException;

    /**
     * JSON Bytes to list with specified type.
     *
     * @param json JSON bytes
     * @param clazz Target type of T
     * @param <T> Arbitrary type variable of T
     * @return List which has been parsed with specified type T
     * @throws SerializeException When Internal Error
     */
    <T> List<T> toList(@Nonnull byte[] json, Class<T> clazz) throws SerializeException;

    /**
     * JSON stream to list with specified type.
     *
     * @param inputStream JSON Stream
     * @param clazz Target type of T
     * @param <T> Arbitrary type variable of T
     * @return List which has been parsed with specified type T
     * @throws SerializeException When Internal Error
     */
    <T> List<T> toList(@Nonnull InputStream inputStream, Class<T> clazz) throws SerializeException;

    /**
     * JSON string to Object with specified type.
     *
     * @param json JSON string
     * @param clazz Target type of T
     * @param <T> Arbitrary type variable of T
     * @return Arbitrary result type of T
     * @throws SerializeException When Internal Error
     */
    <T> T toJavaObject(@Nonnull String json, Class<T> clazz) throws SerializeException;

    /**
     * JSON Bytes to Object with specified type.
     *
     * @param json JSON bytes
     * @param clazz Target type of T
     * @param <T> Arbitrary type variable of T
     * @return Arbitrary result type of T
     * @throws SerializeException When Internal Error
     */
    <T> T toJavaObject(@Nonnull byte[] json, Class<T> clazz) throws SerializeException;

    /**
     * JSON stream to Object with specified type.
     *
     * @param inputStream JSON Stream
     * @param clazz Target type of T
     * @param <T> Arbitrary type variable of T
     * @return Arbitrary result type of T
     * @throws SerializeException When Internal Error
     */
    <T> T toJavaObject(@Nonnull InputStream inputStream, Class<T> clazz) throws SerializeException;

    /**
     * Java received Object to Object with specified type.
     *
     * @param obj Input object
     * @param clazz Target type of T
     * @param <T> Arbitrary type variable of T
     * @return Arbitrary result type of T
     * @throws SerializeException When Internal Error
     */
    <T> T toJavaObject(@Nonnull Object obj, Class<T> clazz) throws SerializeException;

    /**
     * Copy with serialization.
     *
     * @param object Received object
     * @param <T> Arbitrary type variable of T
     * @return Copied object
     * @throws SerializeException When Internal Error
     */
    @SuppressWarnings("unchecked")
    default <T> T copy(T object) {
        // Note that, this cast is ALWAYS SAFE.
        Class<T> clazz = (Class<T>) object.getClass();
        // Do copy
        return toJavaObject(toBytes(object), clazz);
    }

}
