/*
 * Checks the JSON and YAML instances of the Jackson helper. Beans go to text or bytes and back,
 * maps keep key order, and lists come back typed. JSON Pointer reads and deep copies are covered
 * too. Parse and converter failures are expected as SerializeException. String or byte[] input to
 * toString is expected back as plain text, not quoted.
 */
package com.huawei.cloudsop.cavalry.toolkit.serialize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.junit.jupiter.api.Test;

class JacksonTest {

    @Test
    void beanGoesToJsonAndBackAndBadInputThrows() {
        String json = Jackson.JSON.toString(new Point(1, "a"));
        // The expected text lists x before label, as Point declares them.
        assertEquals("{\"x\":1,\"label\":\"a\"}", json);
        assertEquals(new Point(1, "a"), Jackson.JSON.toJavaObject(json, Point.class));
        // Malformed input is expected as SerializeException.
        assertThrows(SerializeException.class, () -> Jackson.JSON.toJavaObject("{x:", Point.class));
    }

    @Test
    void beanGoesToYamlAndBack() {
        byte[] yaml = Jackson.YAML.toBytes(new Point(2, "b"));
        assertEquals(new Point(2, "b"), Jackson.YAML.toJavaObject(yaml, Point.class));
    }

    @Test
    void mapsListsPointersAndCopies() {
        assertEquals(Arrays.asList("z", "a", "m"),
            Arrays.asList(Jackson.JSON.toMap("{\"z\":1,\"a\":2,\"m\":3}").keySet().toArray()));
        // Each element sets only x, and label stays null.
        List<Point> points = Jackson.JSON.toList("[{\"x\":3},{\"x\":4}]", Point.class);
        assertEquals(4, points.get(1).x);
        // /p/0/label is a JSON Pointer: key p, element 0, key label.
        assertEquals("c", Jackson.JSON.read("{\"p\":[{\"label\":\"c\"}]}", "/p/0/label"));
        Point original = new Point(5, "e");
        Point copy = Jackson.JSON.copy(original);
        assertEquals(original, copy);
        // copy gives an equal but distinct object.
        assertNotSame(original, copy);
    }

    @Test
    void stringsAndBytesPassAsTextAndConverterFailuresAreWrapped() {
        assertEquals("plain", Jackson.JSON.toString("plain"));
        // byte[] input comes back as its text.
        assertEquals("bytes", Jackson.JSON.toString("bytes".getBytes(StandardCharsets.UTF_8)));
        // A checked exception thrown inside the converter is wrapped in SerializeException.
        assertThrows(SerializeException.class, () -> Jackson.JSON.convertTo("x", (text, mapper) -> {
            throw new Exception("fails");
        }));
    }

    /** A bean to serialize. */
    public static class Point {
        public int x;
        public String label;

        /**
         * The no-argument constructor lets the mapper create a Point before setting its fields.
         */
        public Point() {
        }

        Point(int x, String label) {
            this.x = x;
            this.label = label;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when x matches and label matches, two null labels counting as equal.
            return o instanceof Point && ((Point) o).x == x && Objects.equals(((Point) o).label, label);
        }

        @Override
        public int hashCode() {
            // Uses x alone, which stays consistent with equals because equal points share x.
            return x;
        }
    }
}
