/*
 * Declares a single callback that takes a string and an integer code.
 */
package com.facebook.soloader;

public interface zu_2 {

    void gm(final String name, final int code);
}
