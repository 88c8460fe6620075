/*
 * Checks Configs, which turns a config interface into an object whose methods read values from a
 * properties resource, a properties file, or a JSON or YAML resource. By default, the resource is
 * named after the nested interface under ConfigsTest/, as SERVER_RESOURCE spells out for
 * ServerConfig. Each method reads the key in its annotation, or its own name when there is none.
 * The value then passes through defaults, converters, range and value constraints, and
 * system-property precedence. overrideBy returns a new object over merged properties and leaves
 * the first one unchanged.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigsTest {
    private static final String SERVER_RESOURCE =
        "com/huawei/cloudsop/cavalry/toolkit/config/ConfigsTest/ServerConfig.properties";

    @Test
    void loadReadsAResourceAndAPathAndAMissingResourceIsEmpty(@TempDir Path dir) throws IOException {
        assertEquals("alpha", Configs.load(SERVER_RESOURCE).getProperty("server.host"));
        Path file = Files.write(dir.resolve("a.properties"), "k=v".getBytes(StandardCharsets.UTF_8));
        assertEquals("v", Configs.load(file).getProperty("k"));
        // A missing resource gives empty properties rather than an exception.
        assertTrue(Configs.load("no/such.properties").isEmpty());
    }

    @Test
    void plainConfigReadsTypedValuesAndOverrideByKeepsTheOtherKeys() {
        ServerConfig config = Configs.plainConfig(ServerConfig.class);
        assertEquals("alpha", config.host());
        assertEquals(8080, config.port());
        assertEquals("alpha:8080", config.address());

        // The override replaces only server.host; port still comes from the resource, and the
        // original object still reads alpha.
        ServerConfig overridden = config.overrideBy(Collections.singletonMap("server.host", "beta"));
        assertEquals("beta:8080", overridden.address());
        // port() has no annotation, so its value sits under its method name.
        assertEquals("8080", overridden.getProperties().getProperty("port"));
        assertEquals("alpha", config.host());
    }

    @Test
    void plainConfigAppliesDefaultsConvertersConstraintsAndSystemProperties(@TempDir Path dir)
        throws IOException {
        // Cleared in finally so the value cannot leak into later tests.
        System.setProperty("region", "north");
        try {
            Path file = Files.write(dir.resolve("server.properties"),
                "server.host=gamma\nname=xyz\nmode=red\nratio=0.8\nregion=south\nretries=0".getBytes(StandardCharsets.UTF_8));
            ServerConfig fromPath = Configs.plainConfig(ServerConfig.class, file);
            assertEquals("gamma", fromPath.host());
            // The file has no timeout, so the annotation's default 30 applies.
            assertEquals(30L, fromPath.timeout());
            // The file says xyz, and the Upper converter turns it into XYZ.
            assertEquals("XYZ", fromPath.name());
            assertEquals(0.8, fromPath.ratio());
            // retries=0 passes because the constraint sets only a maximum of 10.
            assertEquals(0, fromPath.retries());
            assertEquals("red", fromPath.mode());
            // The system property is still set here, and systemPropertyFirst lets north win over
            // the file's south.
            assertEquals("north", fromPath.region());
        } finally {
            System.clearProperty("region");
        }
        ServerConfig fromResource = Configs.plainConfig(ServerConfig.class);
        // 0.5 matches the default and lies within the 0.1..1 range.
        assertEquals(0.5, fromResource.ratio());
        // Building the config at 399 did not throw, so the constraint is checked when mode() is
        // called; the message names the key.
        IllegalArgumentException violated = assertThrows(IllegalArgumentException.class, fromResource::mode);
        assertTrue(violated.getMessage().contains("mode"));
    }

    @Test
    void plainPojoConfigReadsJsonAndYamlResources() {
        // Without a name, the JSON resource named after the interface is read, and nested binds to
        // Nested's public fields.
        PojoConfig json = Configs.plainPojoConfig(PojoConfig.class);
        assertEquals(3, json.size());
        assertEquals("json", json.name());
        assertEquals("inner", json.nested().label);

        // The name has no extension, yet the YAML content is found and read.
        PojoConfig yaml = Configs.plainPojoConfig(PojoConfig.class,
            "com/huawei/cloudsop/cavalry/toolkit/config/ConfigsTest/PojoConfigYaml");
        assertEquals(4, yaml.size());
        assertEquals("yaml", yaml.name());
        assertEquals(8, yaml.nested().id);
    }

    /** A config interface over ServerConfig.properties. */
    public interface ServerConfig extends PropertiesCarrier, PropertiesOverridable<ServerConfig> {
        @PlainConfigProperty(key = "server.host")
        String host();

        /**
         * No annotation, so the key is the method name.
         */
        int port();

        @PlainConfigProperty(defaultValue = "30")
        long timeout();

        @PlainConfigProperty(converter = Upper.class)
        String name();

        @PlainConfigProperty(defaultValue = "0.5")
        @PlainConfigProperty.Constraint(min = 0.1, max = 1)
        double ratio();

        /**
         * Only an upper bound is set, so 0 is accepted.
         */
        @PlainConfigProperty.Constraint(max = 10)
        int retries();

        /**
         * Only red or green is accepted; any other value makes the call throw.
         */
        @PlainConfigProperty
        @PlainConfigProperty.Constraint(allowedValues = {"red", "green"})
        String mode();

        @PlainConfigProperty(systemPropertyFirst = true)
        String region();

        /**
         * A default method is not bound to a key; it composes two lookups, so alpha and 8080 give
         * alpha:8080.
         */
        default String address() {
            return host() + ":" + port();
        }
    }

    /** Upper-cases the value. */
    public static class Upper implements PropertyConverter<String> {
        @Override
        public String convert(String property) {
            // Receives the raw text from the source and returns what name() gives back.
            return property.toUpperCase();
        }
    }

    /** A config interface over PojoConfig.json. */
    public interface PojoConfig {
        /**
         * Each method reads the field of the same name from the JSON or YAML document.
         */
        int size();

        String name();

        Nested nested();
    }

    /** A nested object of PojoConfig. */
    public static class Nested {
        /**
         * Public fields let the mapper fill them directly, with no setters.
         */
        public int id;
        public String label;
    }
}
