/*
 * Runnable that sends one heartbeat through the given scheduler each time it runs.
 */
package com.g.gysdk.heartbeat;

public class ConnectTask implements Runnable {
    private final HeartbeatScheduler scheduler;

    public ConnectTask(HeartbeatScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.beat();
    }
}
