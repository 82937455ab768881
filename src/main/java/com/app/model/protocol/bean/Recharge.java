/*
 * Serializable holder whose type string drives four is* checks, plus fee_fr and a recharge URL
 * returned by getters. Each check compares type to one literal, and a null type makes all four
 * false.
 */
package com.app.model.protocol.bean;

public class Recharge implements java.io.Serializable {
    public String type;
    public String fee_fr;
    public String recharge_url;

    /**
     * "normal_web" and "web" are distinct literals, so a type of "normal_web" makes only
     * isRechargeNormalWeb true, not isRechargeWeb.
     */
    public boolean isRechargeNormalWeb() { return "normal_web".equals(type); }
    public boolean isRechargeAndroidDiamond() { return "android_diamond".equals(type); }
    public boolean isRechargeWeb() { return "web".equals(type); }
    public boolean isRechargeAndroidVip() { return "android_vip".equals(type); }
    public String getFee_fr() { return fee_fr; }
    public String getRecharge_url() { return recharge_url; }
}
