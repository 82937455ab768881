/*
 * Marker interface with no methods.
 */
package com.app.model;

public interface CustomerProgress {
}
