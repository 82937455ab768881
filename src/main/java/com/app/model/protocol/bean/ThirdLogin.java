/*
 * Plain holder for type and openid strings, with no methods.
 */
package com.app.model.protocol.bean;

public class ThirdLogin {
    public String type;
    public String openid;
}
