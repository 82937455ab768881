/*
 * Holds an int id and a click_from string, each read through a getter.
 */
package com.app.model.protocol.bean;

public class Fish {
    public int id;
    public String click_from;

    public int getId() { return id; }
    public String getClick_from() { return click_from; }
}
