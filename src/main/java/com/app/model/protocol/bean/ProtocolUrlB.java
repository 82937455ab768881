/*
 * Serializable pair of product_id and url strings with no methods.
 */
package com.app.model.protocol.bean;

public class ProtocolUrlB implements java.io.Serializable {
    public String product_id;
    public String url;
}
