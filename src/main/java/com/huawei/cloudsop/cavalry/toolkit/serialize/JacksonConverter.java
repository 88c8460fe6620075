package com.huawei.cloudsop.cavalry.toolkit.serialize;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.function.BiFunction;

/**
 * Jackson converter.
 *
 * @param <P> Argument type P
 * @param <R> Result type R
 */
@FunctionalInterface
public interface JacksonConverter<P, R> extends BiFunction<P, ObjectMapper, R> {

    /**
     * Converter lambda
     * 
     * @param p Type p
     * @param mapper Mapper
     * @return Type R
     */
    R convert(P p, ObjectMapper mapper) throws Exception;

    @Override
    default R apply(P p, ObjectMapper objectMapper) {
        try {
            // Any checked or unchecked exception from convert is wrapped, so callers only need to
            // catch SerializeException.
            return convert(p, objectMapper);
        } catch (Exception e) {
            throw new SerializeException(e);
        }
    }
}
