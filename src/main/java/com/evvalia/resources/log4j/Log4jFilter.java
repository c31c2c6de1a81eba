/*
 * Attaches a message-based filter to the configuration of one named Log4j logger, and can detach
 * it again. The constructor wraps the given LogFilter in a Log4j Filter that asks it for a
 * FilterResult for each formatted message. register and unregister both look up the LoggerConfig
 * for loggerName in the current LoggerContext, then add or remove that same Filter instance.
 */
package com.evvalia.resources.log4j;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.message.Message;

public abstract class Log4jFilter {

    /**
     * Holds the flag that register and unregister both pass to LogManager.getContext, so both look
     * up the context the same way; the static initializer fills it once.
     */
    private static int[] contextFlags;
    private final Filter filter;
    private final String loggerName;

    static {
        initConstants();
    }

    private static void initConstants() {
        contextFlags = new int[1];
        contextFlags[0] = (0xA8 ^ 0x90 ^ (0x91 ^ 0xBA)) & (0x59 ^ 0x2B ^ (0xE7 ^ 0x86) ^ -" ".length());
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private Filter createFilter(LogFilter logFilter) {
        return new Filter() {
            // Events that carry a plain Object message skip the LogFilter and stay NEUTRAL, which
            // leaves the decision to later filters and to the logger level.
            public Result filter(Logger logger, Level level, Marker marker, Object object, Throwable throwable) {
                return Result.NEUTRAL;
            }

            // getOnMatch and getOnMismatch only report DENY and ACCEPT; the filter methods return
            // whatever the LogFilter's FilterResult maps to instead.
            public Result getOnMatch() {
                return Result.DENY;
            }

            public Result filter(Logger logger, Level level, Marker marker, String message, Object... params) {
                return logFilter.getResult(message).getResult();
            }

            public Result filter(Logger logger, Level level, Marker marker, Message message, Throwable throwable) {
                String result = message.getFormattedMessage();
                return logFilter.getResult(result).getResult();
            }

            public Result filter(LogEvent event) {
                String message = event.getMessage().getFormattedMessage();
                return logFilter.getResult(message).getResult();
            }

            public Result getOnMismatch() {
                return Result.ACCEPT;
            }
        };
    }

    public Log4jFilter(LogFilter logFilter, String loggerName) {
        this.filter = this.createFilter(logFilter);
        this.loggerName = loggerName;
    }

    public void register() throws NullPointerException, IllegalStateException {
        // If loggerName has no entry of its own, getLoggerConfig returns the nearest configured
        // ancestor, so the filter can land on a parent such as the root. updateLoggers makes
        // existing Logger objects pick up the change.
        LoggerContext context = (LoggerContext) LogManager.getContext(contextFlags[0] != 0);
        LoggerConfig loggerConfig = context.getConfiguration().getLoggerConfig(this.loggerName);
        loggerConfig.addFilter(this.filter);
        context.updateLoggers();
    }

    public void unregister() {
        LoggerContext context = (LoggerContext) LogManager.getContext(contextFlags[0] != 0);
        LoggerConfig loggerConfig = context.getConfiguration().getLoggerConfig(this.loggerName);
        if (Log4jFilter.isNotNull(loggerConfig) && Log4jFilter.isNotNull(this.filter)) {
            loggerConfig.removeFilter(this.filter);
            context.updateLoggers();
        }
    }
}
