package com.app.model.protocol.bean;

public class ProtocolUrlB {
    public String product_id;
    public String url;
}
