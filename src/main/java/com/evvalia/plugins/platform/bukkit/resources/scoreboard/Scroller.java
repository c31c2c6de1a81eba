/*
 * Cycles through title frames, returning the next one on each call and wrapping to the first after
 * the last.
 */
package com.evvalia.plugins.platform.bukkit.resources.scoreboard;

import java.util.Arrays;
import java.util.List;

public class Scroller {

    /**
     * Starts at -1 so the first next returns frame 0.
     */
    private int index = -1;
    private final List<String> frames;

    public Scroller(String... frames) {
        this.frames = Arrays.asList(frames);
    }

    public Scroller(List<String> frames) {
        // The list is kept as given, so later changes to it show up in later frames.
        this.frames = frames;
    }

    public String next() {
        // With three frames, calls return frames 0, 1, 2, 0; with none, get throws
        // IndexOutOfBoundsException.
        if (++index >= frames.size()) index = 0;
        return frames.get(index);
    }
}
