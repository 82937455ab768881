/*
 * Runnable that performs one registration through the scheduler; sendRequest must have stored a
 * request first.
 */
package com.g.gysdk.heartbeat;

public class RegisterTask implements Runnable {
    private final HeartbeatScheduler scheduler;

    public RegisterTask(HeartbeatScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.register();
    }
}
