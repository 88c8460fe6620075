/*
 * Checks TypedProperties built from a file path and from a classpath resource name. Each getter
 * parses the raw text into the requested type and falls back to the given default when the key is
 * absent or the text does not parse. Without a default, it returns an optional-style result.
 * Lists, enum names and message formatting with arguments are covered too.
 */
package com.huawei.cloudsop.cavalry.toolkit.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TypedPropertiesTest {
    /**
     * Used to look up enum constants by name.
     */
    enum Color { RED, GREEN }

    @Test
    void fileValuesComeBackTypedAndABadValueGivesTheDefault(@TempDir Path dir) throws IOException {
        Path file = Files.write(dir.resolve("t.properties"),
            "port=8080\nenabled=true\ntimeout=soon".getBytes(StandardCharsets.UTF_8));
        TypedProperties properties = new TypedProperties(file);
        assertEquals(8080, properties.getInt("port", 1));
        assertTrue(properties.getBoolean("enabled", false));
        // timeout=soon is not a number, so getLong returns the default 5 instead of failing.
        assertEquals(5L, properties.getLong("timeout", 5L));
        assertEquals(7, properties.getInt("absent", 7));
    }

    @Test
    void resourceValuesWithListsEnumsAndFormattedText() throws IOException {
        TypedProperties properties = new TypedProperties("typed.properties");
        assertEquals(12, properties.getInt("count").get());
        // The resource's ratio entry does not yield a double, so the result is empty.
        assertFalse(properties.getDouble("ratio").isPresent());
        assertEquals(Arrays.asList(1, 2, 3), properties.getList("ids", Integer::valueOf));
        // For bad.ids the expected result is an empty list, not an exception.
        assertEquals(Collections.emptyList(), properties.getList("bad.ids", Integer::valueOf));
        assertEquals(Color.GREEN, properties.getEnum("color", Color.class).get());
        assertEquals(Color.RED, properties.getEnum("shade", Color.class, Color.RED));
        assertEquals("Hello Ann, you have 3 items", properties.getFormatted("message", "Ann", 3));
        // With no entry for the key, the text is the key, a colon, and the arguments joined by
        // commas: absent, a and 1 give absent: a,1.
        assertEquals("absent: a,1", properties.getFormatted("absent", "a", 1));
    }
}
