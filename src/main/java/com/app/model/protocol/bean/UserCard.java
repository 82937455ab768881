/*
 * Plain holder whose field names match a subset of User's profile fields, with location in place
 * of location_description. Every field has a setter, but only id has a getter, so the other fields
 * are read through the public fields.
 */
package com.app.model.protocol.bean;

public class UserCard {
    public int id;
    public int age;
    public String nickname;
    public String avatar_url;
    public int sex;
    /**
     * real_person_status and idcard_auth are raw ints here; unlike User, no method turns them into
     * booleans, and both read 0 until set.
     */
    public int real_person_status;
    public String degree;
    public int idcard_auth;
    public String info_text;
    public String dating;
    public String dating_purpose;
    public String cohabitation;
    /**
     * location is a separate plain string, filled only by its setter or a direct write.
     */
    public String location;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setAge(int age) { this.age = age; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public void setSex(int sex) { this.sex = sex; }
    public void setReal_person_status(int real_person_status) { this.real_person_status = real_person_status; }
    public void setDegree(String degree) { this.degree = degree; }
    public void setIdcard_auth(int idcard_auth) { this.idcard_auth = idcard_auth; }
    public void setInfo_text(String info_text) { this.info_text = info_text; }
    public void setDating(String dating) { this.dating = dating; }
    public void setDating_purpose(String dating_purpose) { this.dating_purpose = dating_purpose; }
    public void setCohabitation(String cohabitation) { this.cohabitation = cohabitation; }
    public void setLocation(String location) { this.location = location; }
}
