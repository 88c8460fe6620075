/*
 * Checks OptionalPath against real files in a temporary tree, where root holds parent/in.txt and
 * also out.txt beside parent. The tests expect filterSecureDirectory to keep a path only when its
 * real location lies under the given folder. That check follows '..' segments and symbolic links
 * to where they lead, and it throws when the folder argument is a file. They also expect ofFile
 * and ofDirectory to check the kind of entry, and ifInputStreamPresent to run its consumer only
 * for an existing file.
 */
package com.huawei.cloudsop.cavalry.toolkit.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionalPathTest {
    @TempDir
    Path root;
    private Path parent;
    private Path inside;
    private Path outside;

    @BeforeEach
    void files() throws IOException {
        // Runs before every test, so each test starts from the same three entries.
        parent = Files.createDirectory(root.resolve("parent"));
        inside = Files.write(parent.resolve("in.txt"), "inside".getBytes(StandardCharsets.UTF_8));
        outside = Files.write(root.resolve("out.txt"), "outside".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void fileUnderTheFolderIsReadAndOneOutsideIsFilteredOut() throws IOException {
        assertEquals("inside", OptionalPath.ofNullable(inside).filterSecureDirectory(parent)
            .mapInputStream(OptionalPathTest::read).get());
        // parent/../out.txt names out.txt, which sits outside parent, so the path is dropped even
        // though its text begins with parent.
        assertFalse(OptionalPath.ofNullable(parent.resolve("../out.txt"))
            .filterSecureDirectory(parent).isPresent());
        // For a non-null path, of is expected to behave like ofNullable.
        assertFalse(OptionalPath.of(parent.resolve("../out.txt"))
            .filterSecureDirectory(parent).isPresent());
    }

    @Test
    void symbolicLinkIsJudgedByItsTarget() throws IOException {
        // Creating symbolic links needs file-system support; where it is refused,
        // createSymbolicLink throws and the test stops there.
        Path linkOut = Files.createSymbolicLink(parent.resolve("out-link"), outside);
        Path linkIn = Files.createSymbolicLink(parent.resolve("in-link"), inside);
        // The link itself sits inside parent, but its target out.txt does not, so the target
        // decides.
        assertFalse(OptionalPath.ofNullable(linkOut).filterSecureDirectory(parent).isPresent());
        assertTrue(OptionalPath.ofNullable(linkIn).filterSecureDirectory(parent).isPresent());
        Path elsewhere = Files.createDirectory(root.resolve("elsewhere"));
        Files.write(elsewhere.resolve("x.txt"), new byte[0]);
        // dir-link lies inside parent but points at elsewhere, so x.txt reached through it
        // resolves outside parent and is filtered out.
        Path linkDir = Files.createSymbolicLink(parent.resolve("dir-link"), elsewhere);
        assertFalse(OptionalPath.of(linkDir.resolve("x.txt"))
            .filterSecureDirectory(parent).isPresent());
    }

    @Test
    void ofFileAndOfDirectoryCheckTheKind() {
        // ofFile on a directory and ofDirectory on a file both give an empty result.
        assertFalse(OptionalPath.ofFile(parent).isPresent());
        assertTrue(OptionalPath.ofFile(inside).isPresent());
        assertTrue(OptionalPath.ofDirectory(parent).isPresent());
        assertFalse(OptionalPath.ofDirectory(inside).isPresent());
    }

    @Test
    void parentThatIsNotAFolderThrows() {
        // outside is a regular file, so passing it as the folder is an illegal argument, not an
        // empty result.
        assertThrows(IllegalArgumentException.class,
            () -> OptionalPath.ofNullable(inside).filterSecureDirectory(outside));
    }

    @Test
    void ifInputStreamPresentReadsOnlyAnExistingFile() throws IOException {
        StringBuilder seen = new StringBuilder();
        OptionalPath.ofNullable(outside).ifInputStreamPresent(in -> seen.append(read(in)));
        // root/none does not exist, so the consumer must not run and nothing is appended.
        OptionalPath.ofNullable(root.resolve("none")).ifInputStreamPresent(in -> seen.append("x"));
        assertEquals("outside", seen.toString());
    }

    /**
     * A single read of up to 64 bytes is enough for the few-byte files written above; the bytes
     * are decoded as UTF-8.
     */
    private static String read(InputStream in) {
        try {
            byte[] buffer = new byte[64];
            int length = in.read(buffer);
            return new String(buffer, 0, length, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapping the checked IOException lets read serve as the lambda body for
            // mapInputStream and ifInputStreamPresent.
            throw new UncheckedIOException(e);
        }
    }
}
