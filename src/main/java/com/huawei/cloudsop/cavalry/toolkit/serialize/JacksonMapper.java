package com.huawei.cloudsop.cavalry.toolkit.serialize;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.function.Function;

/**
 * Jackson mapper. Use Function pattern to wrap the exception to SerializeException.
 *
 * @param <R> Result type of R
 */
@FunctionalInterface 
public interface JacksonMapper<R> extends Function<ObjectMapper, R> {

    /**
     * Mapper lambda.
     * 
     * @param mapper Jackson object mapper
     * @return R
     */
    R convert(ObjectMapper mapper) throws Exception;

    @Override
    default R apply(ObjectMapper objectMapper) {
        try {
            // Wraps every exception, including runtime ones, so a SerializeException can itself
            // end up wrapped in another one.
            return convert(objectMapper);
        } catch (Exception e) {
            throw new SerializeException(e);
        }
    }
}
