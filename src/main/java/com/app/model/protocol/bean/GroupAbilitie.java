/*
 * Serializable holder pairing a type string with a TipPopup that may be null, both read through
 * getters.
 */
package com.app.model.protocol.bean;

public class GroupAbilitie implements java.io.Serializable {
    public String type;
    public TipPopup tip_popup;

    public String getType() { return type; }
    public TipPopup getTip_popup() { return tip_popup; }
}
