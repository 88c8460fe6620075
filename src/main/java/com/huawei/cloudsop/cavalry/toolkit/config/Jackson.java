/*
 * Holds two shared Jackson mappers, one for JSON text and one for YAML, each configured once when
 * the enum is initialized. Both accept comments in the input, ignore unknown or ignored
 * properties, skip absent values when writing, and allow empty beans. Read failures are rethrown
 * as IllegalArgumentException, so callers get an unchecked exception with the cause kept.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;

enum Jackson {

    JSON(new ObjectMapper()),
    YAML(new ObjectMapper(new YAMLFactory()));

    private final ObjectMapper mapper;

    Jackson(ObjectMapper objectMapper) {
        // The configure calls change and return the same mapper instance, so the field holds the
        // configured mapper.
        this.mapper = configureObjectMapper(objectMapper);
    }

    <T> T readValue(String json, Class<T> returnType) {
        try {
            return this.mapper.readValue(json, returnType);
        } catch (JsonProcessingException e) {
            // JsonProcessingException covers both malformed text and mapping failures such as a
            // type mismatch, and both end up here.
            throw new IllegalArgumentException("Failed to read value from string", e);
        }
    }

    JsonNode readTree(InputStream stream) {
        try {
            return this.mapper.readTree(stream);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to read tree from stream", e);
        }
    }

    private static ObjectMapper configureObjectMapper(ObjectMapper objectMapper) {
        return objectMapper
            .setSerializationInclusion(JsonInclude.Include.NON_ABSENT)
            // make sure object mapper can read json or yaml file which contains comments
            .configure(JsonParser.Feature.ALLOW_COMMENTS, true)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
    }
}
