/*
 * Single-method callback that hands an int type to the implementer.
 */
package com.app.model;

public interface CustomerCallback {
    void customerCallback(int type);
}
