/*
 * Plain holder for a device id string, which stays null until assigned.
 */
package com.g.gysdk.collector.model;

public class DeviceInfoHolder {
    public String deviceId;
}
