/*
 * Wraps a ConfigLoader so its load can run as a Runnable on another thread.
 */
package com.g.gysdk.config;

public class ConfigLoadTask implements Runnable {
    private final ConfigLoader loader;

    public ConfigLoadTask(ConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.load();
    }
}
