/*
 * Plain holder for latitude and longitude as doubles, both 0.0 until set.
 */
package com.app.model.protocol.bean;

public class Location {
    public double latitude;
    public double longitude;
}
