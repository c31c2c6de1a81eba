/*
 * Checks that Scroller.next returns the frames in order from the first and wraps, so the fourth
 * call on three frames gives "a" again.
 */
package com.evvalia.plugins.platform.bukkit.resources.scoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ScrollerTest {

    @Test
    void nextStartsAtTheFirstFrameAndWrapsAround() {
        Scroller scroller = new Scroller("a", "b", "c");
        assertEquals("a", scroller.next());
        assertEquals("b", scroller.next());
        assertEquals("c", scroller.next());
        assertEquals("a", scroller.next());
    }
}
