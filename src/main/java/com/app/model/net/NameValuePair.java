/*
 * Immutable name and value pair; HTTPCaller encodes a null value as empty.
 */
package com.app.model.net;

public class NameValuePair {
    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
