/*
 * Checks that ConfigUtil.load writes a whole input stream to a file, and that copy overwrites a
 * longer target, and that it returns false and leaves the target as it was when the source is
 * missing.
 */
package com.evvalia.resources.files;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigUtilTest {

    @TempDir
    Path folder;

    @Test
    void loadWritesTheWholeStreamAcrossBuffers() throws IOException {
        // The cast wraps every 256 (i = 256 gives 0, i = 255 gives -1), so the data is not uniform
        // and a dropped or doubled chunk would shift the later bytes and fail the comparison.
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        File file = folder.resolve("config.yml").toFile();
        ConfigUtil.load(file, new ByteArrayInputStream(content));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    void copyReplacesTheTargetAndRefusesAMissingSource() throws IOException {
        File source = folder.resolve("source.yml").toFile();
        File target = folder.resolve("target.yml").toFile();
        Files.write(source.toPath(), "new: 1\n".getBytes(StandardCharsets.UTF_8));
        // The target starts longer than the source, so any old bytes that copy left behind would
        // show in the content read back.
        Files.write(target.toPath(), "old content that is longer\n".getBytes(StandardCharsets.UTF_8));

        assertTrue(ConfigUtil.copy(source, target));
        assertEquals("new: 1\n", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        assertFalse(ConfigUtil.copy(folder.resolve("missing.yml").toFile(), target));
        assertEquals("new: 1\n", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
