/*
 * Checks that a Log4jFilter registered on the root logger drops the messages that its LogFilter
 * denies and that unregister lets them through again, while a temporary appender on the root
 * logger records what gets through.
 */
package com.evvalia.resources.log4j;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.junit.jupiter.api.Test;

class Log4jFilterTest {

    @Test
    void registeredFilterDropsDeniedMessagesUntilUnregistered() {
        List<String> seen = new ArrayList<>();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        LoggerConfig root = context.getConfiguration().getLoggerConfig(LogManager.ROOT_LOGGER_NAME);
        AbstractAppender appender = new AbstractAppender("test", null, null) {
            @Override
            public void append(LogEvent event) {
                seen.add(event.getMessage().getFormattedMessage());
            }
        };
        // Log4j does not hand events to an appender that has not been started.
        appender.start();
        root.addAppender(appender, null, null);
        // Makes existing loggers pick up the changed root configuration.
        context.updateLoggers();
        Logger logger = LogManager.getLogger("Log4jFilterTest");

        Log4jFilter filter = new Log4jFilter(new LogFilter() {
            @Override
            public FilterResult getResult(String message) {
                // DENY for anything that contains "secret"; NEUTRAL leaves every other message to
                // the usual handling.
                return message.contains("secret") ? FilterResult.DENY : FilterResult.NEUTRAL;
            }
        }, LogManager.ROOT_LOGGER_NAME) {
        };
        try {
            filter.register();
            logger.error("the secret is out");
            logger.error("plain news");
            filter.unregister();
            logger.error("another secret");
        } finally {
            // Detached in finally so that the appender stops collecting from later tests even when
            // this one fails.
            root.removeAppender("test");
            context.updateLoggers();
        }
        assertEquals(List.of("plain news", "another secret"), seen);
    }
}
