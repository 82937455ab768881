/*
 * Holds a type string, tested against "kick" and "disband", and an int family_id; a null type
 * makes both tests false.
 */
package com.app.model.protocol.bean;

public class MemberGroup {
    public String type;
    public int family_id;

    public boolean isKick() { return "kick".equals(type); }
    public boolean isDisband() { return "disband".equals(type); }
    public int getFamily_id() { return family_id; }
}
