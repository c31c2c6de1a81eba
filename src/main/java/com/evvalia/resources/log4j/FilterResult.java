package com.evvalia.resources.log4j;

import org.apache.logging.log4j.core.Filter;

/**
 * What a {@link LogFilter} decides for a message: let it through, drop it, or leave it to the
 * other filters.
 */
public enum FilterResult {
    ACCEPT(Filter.Result.ACCEPT),
    DENY(Filter.Result.DENY),
    NEUTRAL(Filter.Result.NEUTRAL);

    private final Filter.Result result;

    FilterResult(Filter.Result result) {
        this.result = result;
    }

    public Filter.Result getResult() {
        return result;
    }
}
