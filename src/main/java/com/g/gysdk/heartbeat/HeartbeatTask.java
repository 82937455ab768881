/*
 * TimerTask that sends one heartbeat through the scheduler on each tick of its Timer.
 */
package com.g.gysdk.heartbeat;

import java.util.TimerTask;

public class HeartbeatTask extends TimerTask {
    private final HeartbeatScheduler scheduler;

    public HeartbeatTask(HeartbeatScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.beat();
    }
}
