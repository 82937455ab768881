/*
 * Empty subclass of BaseProtocol that adds no fields or methods.
 */
package com.app.model.protocol;

public class GiftListP extends BaseProtocol {
}
