/*
 * Response with only the error and popup fields of BaseProtocol.
 */
package com.app.model.protocol;

public class ChatSpeedP extends BaseProtocol {
}
