/*
 * Copies data into files: one method streams an InputStream into a file through a fixed buffer,
 * and another copies one file to another through NIO channels and reports the result as a boolean.
 * Both methods read their buffer size and boolean results from a static int array, which the
 * static initializer fills when the class loads.
 */
package com.evvalia.resources.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.jetbrains.annotations.NotNull;

public class ConfigUtil {

    /**
     * Writes the contents of the given stream to the given file
     *
     * @param file     the location to copy the resource
     * @param resource the resource to be copied
     */
    public static void load(File file, InputStream resource) {
        // Try-with-resources closes both the given stream and the output file, and any failure is
        // printed rather than thrown.
        try (InputStream in = resource; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[constants[2]];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while (isPositive(len = in.read(buf))) {
                out.write(buf, constants[0], len);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static boolean copy(@NotNull File source, @NotNull File target) {
        // A missing source yields false, because constants[0] is 0.
        if (isZero(source.exists() ? 1 : 0)) return constants[0] != 0;
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(target).getChannel();
            long position = 0L;
            long size = src.size();
            // transfer in chunks of at most 10 MiB
            while (isNegative(compareLongs(position, size))) {
                // transferTo may move fewer bytes than asked, so position grows by the actual
                // count until it reaches size; a 25 MiB file takes at least three calls.
                position += src.transferTo(position, 10485760L, dst);
            }
            return constants[1] != 0;
        } catch (IOException exception) {
            return constants[0] != 0;
        } finally {
            try {
                if (isNotNull(src)) {
                    src.close();
                }
                if (isNotNull(dst)) {
                    dst.close();
                }
            } catch (IOException exception) {
                // A return here replaces an earlier true result when closing fails.
                return constants[0] != 0;
            }
        }
    }

    private static int compareLongs(long i, long j) {
        return (i < j ? -1 : (i == j ? 0 : 1));
    }

    private static boolean isNotNull(Object object) {
        return !(object == null);
    }

    private static boolean isNegative(int result) {
        return result < 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isPositive(int len) {
        return len > 0;
    }

    private static void initConstants() {
        constants = new int[3];
        constants[0] = 0;
        constants[1] = 1;
        // buffer size used by load
        constants[2] = 1024;
    }

    /**
     * Index 0 serves as false and as the write offset, index 1 as true, and index 2 as load's
     * buffer size.
     */
    private static int[] constants;

    static {initConstants();
    }
}
