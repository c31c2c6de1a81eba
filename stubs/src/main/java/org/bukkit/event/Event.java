// Stand-in for Bukkit's Event. The stand-in calls every event on the calling thread, so whether an
// event is asynchronous is taken and not kept.
package org.bukkit.event;

public abstract class Event {

    public Event() {
    }

    public Event(boolean isAsync) {
    }

    public abstract HandlerList getHandlers();

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
