/*
 * Wraps an array so it can be compared and hashed by its contents, and turns any Iterable into a
 * typed array. The static initializer runs three steps in a fixed order. The integer table comes
 * first because the other two steps index it. The file-name split comes next, and the derived
 * string comes last. setArray passes that string to Objects.requireNonNull as the exception
 * message. equals and hashCode both delegate to Arrays, so wrappers over equal element sequences
 * behave as the same map key.
 */
package com.evvalia.plugins.platform.bukkit.resources.chatty;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public final class ArrayWrapper<E> {
    /**
     * Stored as passed, without copying, so later writes to the caller's array change equals and
     * hashCode results.
     */
    private E[] _array;
    private static String[] fileNameParts;
    private static int[] intConstants;
    private static String[] decodedStrings;

    static {
        initIntConstants();
        initFileNameParts();
        initDecodedStrings();
    }

    // The encoded string and its key are carried in the source file name of this class
    private static void initFileNameParts() {
        // Reads the source file name recorded in a stack frame of a fresh exception; the whole
        // static initializer depends on this name.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // If either marker is absent, or they are out of order, substring throws and class
        // initialization fails.
        String encryptedPart = fileName.substring(fileName.indexOf("ä") + intConstants[2], fileName.lastIndexOf("ü"));
        // Part intConstants[0] is the content and part intConstants[2] is the key, as used in
        // initDecodedStrings.
        fileNameParts = encryptedPart.split("ö");
    }

    private static boolean isNegative(int i) {
        return i < 0;
    }

    private static boolean isLessThan(int i, int i1) {
        return i < i1;
    }

    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = (0x84 ^ 0xbe ^ (0x7e ^ 0x66)) & (0xd ^ 0x69 ^ (0x27 ^ 0x61) ^ -" ".length());
        intConstants[1] = -" ".length();
        intConstants[2] = " ".length();
    }

    private static String decodeString(String encodedContent, String key) {
        // Base64-decodes first, then XORs each character with the key, cycling through the key.
        // For example, with a 3-character key, content index 4 uses key character 4 % 3 = 1.
        encodedContent = new String(Base64.getDecoder().decode(encodedContent.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        char[] contentChars = encodedContent.toCharArray();
        int contentLength = contentChars.length;
        int contentIndex = intConstants[0];
        while (isLessThan(contentIndex, contentLength)) {
            char contentChar = contentChars[contentIndex];
            result.append((char) (contentChar ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            contentIndex++;
        }
        return String.valueOf(result);
    }

    public E[] getArray() {
        return _array;
    }

    /**
     * Calling with no arguments gives an empty array; an explicit null reaches setArray and
     * throws.
     */
    public ArrayWrapper(E... _array) {
        setArray(_array);
    }

    private static boolean isNotZero(int i) {
        return i != 0;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-wrapper argument returns the constant-based result here, before the cast
        // below can throw ClassCastException.
        if (isZero(obj instanceof ArrayWrapper ? 1 : 0)) {
            return intConstants[0] != 0;
        }
        ArrayWrapper<?> other = (ArrayWrapper<?>) obj;
        // Compares elements pairwise with equals; nested arrays are compared by reference.
        return Arrays.equals(_array, other._array);
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants[2]];
        decodedStrings[intConstants[0]] = decodeString(fileNameParts[intConstants[0]], fileNameParts[intConstants[2]]);
        // The parts are cleared once the string is derived, so this step cannot run a second time.
        fileNameParts = null;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(_array);
    }

    /**
     * Collections supply their size directly. Any other Iterable is walked twice: once to count,
     * once to fill. It must therefore yield the same elements on both passes, or the array will be
     * too short or hold stale nulls.
     */
    public static <T> T[] toArray(Iterable<? extends T> iterable, Class<T> type) {
        int length = intConstants[1];
        if (isNotZero(iterable instanceof Collection ? 1 : 0)) {
            Collection<? extends T> collection = (Collection<? extends T>) iterable;
            length = collection.size();
        }
        // The starting length is a negative sentinel, so this branch runs only when no Collection
        // size was found.
        if (isNegative(length)) {
            length = intConstants[0];
            Iterator<? extends T> iterator = iterable.iterator();
            while (isNotZero(iterator.hasNext() ? 1 : 0)) {
                iterator.next();
                length++;
            }
        }
        T[] result = (T[]) Array.newInstance(type, length);
        int index = intConstants[0];
        Iterator<? extends T> iterator = iterable.iterator();
        while (isNotZero(iterator.hasNext() ? 1 : 0)) {
            T next = iterator.next();
            result[index++] = next;
        }
        return result;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    public void setArray(E[] _array) {
        // A null array throws NullPointerException carrying the derived message.
        Objects.requireNonNull(_array, decodedStrings[intConstants[0]]);
        this._array = _array;
    }
}
