/*
 * Common contract for the text transforms: process returns the rewritten message.
 */
package com.evvalia.resources.strings.iridium;

public interface Pattern {
    public String process(String message);
}
