package com.evvalia.plugins.platform.bungee;

import com.evvalia.core.platform.bungee.EvvaLia;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.scheduler.ScheduledTask;

public class BungeeScheduler {

    public static ScheduledTask runTaskTimer(final Runnable runnable, final long delay, long period, final TimeUnit unit) {
        return ProxyServer.getInstance().getScheduler().schedule(EvvaLia.getProxyPlugin(),
                runnable, delay, period, unit);
    }

    public static void cancelSchedule(final int taskId) {
        ProxyServer.getInstance().getScheduler().cancel(taskId);
    }

    public static ScheduledTask scheduleAsyncRepeatingTask(final Runnable task, final long delay, final long period) {
        return ProxyServer.getInstance().getScheduler().schedule(EvvaLia.getProxyPlugin(),
                task, delay, period, TimeUnit.SECONDS);
    }

    public static ScheduledTask runTaskLater(final Runnable task, final long delay, final TimeUnit unit) {
        return ProxyServer.getInstance().getScheduler().schedule(EvvaLia.getProxyPlugin(), task, delay, unit);
    }

    public static ScheduledTask runAsync(Runnable task) {
        return ProxyServer.getInstance().getScheduler().runAsync(EvvaLia.getProxyPlugin(), task);
    }

}
