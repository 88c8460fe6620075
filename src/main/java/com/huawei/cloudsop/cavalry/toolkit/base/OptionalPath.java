package com.huawei.cloudsop.cavalry.toolkit.base;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * 增强版本的Optional.
 *
 */
public class OptionalPath extends OptionalX<Path, OptionalPath> {

    /**
     * Shared empty instance; its null path means isPresent() is always false.
     */
    private static final OptionalPath BLANK = new OptionalPath();

    private OptionalPath() {
    }

    private OptionalPath(Path value) {
        // Construction fails with IllegalArgumentException when the path is null or does not exist
        // at this moment.
        super(value, OptionalPath::isBlank);
    }

    /**
     * Returns an empty {@code OptionalPath} instance.
     *
     * @return An empty {@code OptionalPath} object
     */
    public static OptionalPath empty() {
        return BLANK;
    }

    /**
     * Returns an {@code OptionalPath} containing the specified value.
     *
     * @param value The path to be present
     * @return An {@code OptionalPath} object
     * @throws IllegalArgumentException If value is null or does not exist
     */
    public static OptionalPath of(Path value) {
        return new OptionalPath(value);
    }

    /**
     * Returns an {@code OptionalPath} containing the specified value, the resulting object may not
     * contain anything.
     *
     * @param value The path to be wrapped
     * @return An {@code OptionalPath} object
     */
    public static OptionalPath ofNullable(Path value) {
        // Only this factory normalizes the path. of, ofFile and ofDirectory keep the path as
        // given.
        return isBlank(value) ? OptionalPath.empty() : OptionalPath.of(value.normalize());
    }

    /**
     * Returns an {@code OptionalPath} containing either a file path or a symbolic link to a file.
     *
     * @param value The path
     * @return An {@code OptionalPath} object
     */
    public static OptionalPath ofFile(Path value) {
        // Files.isRegularFile follows symbolic links, so a link to a regular file is accepted.
        return isBlank(value) || !Files.isRegularFile(value) ? OptionalPath.empty() : OptionalPath.of(value);
    }

    /**
     * Returns an {@code OptionalPath} containing either a directory path or a symbolic link to a
     * directory.
     *
     * @param value The path
     * @return An {@code OptionalPath} object
     */
    public static OptionalPath ofDirectory(Path value) {
        return isBlank(value) || !Files.isDirectory(value) ? OptionalPath.empty() : OptionalPath.of(value);
    }

    /**
     * 如果当前ref不是parent的子目录，或者不存在，返回empty.
     */
    @SuppressWarnings("squid:S2095")
    public OptionalPath filterSecureDirectory(Path parent) throws IOException {
        // A missing or non-directory parent is a caller error and is thrown, not turned into a
        // blank result.
        if (parent == null || !Files.isDirectory(parent)) {
            throw new IllegalArgumentException("Should be a directory: " + parent);
        }
        if (!this.isPresent()) {
            return createBlank();
        }
        // Only a top-level symbolic link is resolved in the returned path. The check itself walks
        // the real path, so ".." and links anywhere in the path are judged by where they lead.
        Path normalized = Files.isSymbolicLink(value) ? value.toRealPath() : value;
        Path tempRef = normalized.toRealPath();
        // Walks up the real ancestors until one is the same file as parent. Running out of
        // ancestors means the path lies outside parent. For example, /a/b/c under parent /a
        // matches after two steps.
        while (!Files.isSameFile(tempRef, parent)) {
            tempRef = tempRef.getParent();
            if (tempRef == null) {
                return createBlank();
            }
        }
        // Building a new instance re-checks that the path still exists.
        return OptionalPath.of(normalized);
    }

    /**
     * Consumes the {@code InputStream} if value exists.
     *
     * @param consumer The Consumer operation apply to InputStream
     * @throws NullPointerException If consumer is null
     */
    public void ifInputStreamPresent(@Nonnull Consumer<InputStream> consumer) throws IOException {
        Objects.requireNonNull(consumer, "consumer");
        if (!this.isPresent()) {
            return;
        }
        // The stream comes from the path's file URL and is closed once the consumer returns or
        // throws.
        try (InputStream inputStream = value.toUri().toURL().openStream()) {
            consumer.accept(inputStream);
        }
    }

    /**
     * Applies mapping function to the {@code InputStream}.
     *
     * @param mapper The mapping function
     * @param <U>    The type of mapped value
     * @return A blank object or mapped object
     */
    @SuppressWarnings("unchecked")
    public <U, O extends OptionalX<U, O>> OptionalX<U, O> mapInputStream(@Nonnull Function<InputStream, U> mapper) throws IOException {
        Objects.requireNonNull(mapper, "mapper");
        if (!this.isPresent()) {
            return (OptionalX<U, O>) createBlank();
        }
        // The mapper must finish reading inside this block, because the stream is closed when the
        // block exits.
        try (InputStream inputStream = value.toUri().toURL().openStream()) {
            // Passing the stream as the argument lets the mapper read it; the wrapped path itself
            // is not handed to the mapper.
            return super.mapToOptionalX(inputStream, mapper);
        }
    }

    @Override
    boolean isPresent0(Path arg) {
        return !OptionalPath.isBlank(arg);
    }

    @Override
    OptionalPath createBlank() {
        return OptionalPath.empty();
    }

    @Override
    String formatString(Path obj) {
        // Backslashes become forward slashes, so the text looks the same on every platform.
        return "(" + obj.toString().replace("\\", "/") + ")";
    }

    private static boolean isBlank(Path arg) {
        // Existence is checked on each isPresent() call, so a file deleted after construction
        // makes the instance blank.
        return Objects.isNull(arg) || Files.notExists(arg);
    }
}
