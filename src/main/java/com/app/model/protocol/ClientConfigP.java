/*
 * Response carrying nothing beyond BaseProtocol's error and popup fields.
 */
package com.app.model.protocol;

public class ClientConfigP extends BaseProtocol {
}
