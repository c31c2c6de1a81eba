/*
 * Decides, from a formatted log message, which FilterResult the Log4j filter applies.
 */
package com.evvalia.resources.log4j;

public abstract class LogFilter {
    public abstract FilterResult getResult(String message);
}
