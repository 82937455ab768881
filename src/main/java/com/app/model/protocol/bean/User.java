/*
 * Extends BaseProtocol with a user's account, profile, following and blacking, visibility and
 * display-flag fields, plus a nested DiamondInfo holding an amount. Most fields are read through
 * getters. new_user, remark and vip are set-only, and the two checks isRealAuthPerson and
 * isAuthIdCard turn int status fields into booleans. Every accessor returns or assigns the field
 * directly, with no validation or copying.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class User extends BaseProtocol {
    public int id;
    public String sid;
    public String mobile;
    public boolean is_profile_complete;
    public boolean new_user;
    public String nickname;
    public String avatar_url;
    public boolean following;
    public boolean blacking;
    public String remark;
    public boolean vip;
    public List<String> greet;
    public boolean hidden_card;
    public DiamondInfo diamond_info;
    public String chat_notice;
    /**
     * age is an int while age_text and height_text are separate strings; nothing in this class
     * derives one from the other, so they can disagree.
     */
    public int age;
    public int sex;
    public int real_person_status;
    public String degree;
    public int idcard_auth;
    public String info_text;
    public String dating;
    public String dating_purpose;
    public String cohabitation;
    public String location_description;
    public String age_text;
    public String height_text;
    public String cover_video_url;
    public boolean hidden_fraction;
    public boolean hidden_gift;
    public boolean hidden_my_guard;
    public boolean show_cupid_eve;
    public boolean show_cupid_pull;

    /**
     * Nested serializable holder for a single int amount; it has a setter but no getter, so amount
     * is read from the public field and is 0 until set.
     */
    public static class DiamondInfo implements java.io.Serializable {
        public int amount;

        public void setAmount(int amount) { this.amount = amount; }
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getSid() { return sid; }
    public String getMobile() { return mobile; }
    public boolean isIs_profile_complete() { return is_profile_complete; }
    /**
     * new_user, remark and vip have setters but no getters, so their values are read through the
     * public fields.
     */
    public void setNew_user(boolean new_user) { this.new_user = new_user; }
    public String getNickname() { return nickname; }
    public String getAvatar_url() { return avatar_url; }
    public boolean isFollowing() { return following; }
    public void setFollowing(boolean following) { this.following = following; }
    public boolean isBlacking() { return blacking; }
    public void setBlacking(boolean blacking) { this.blacking = blacking; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setVip(boolean vip) { this.vip = vip; }
    /**
     * Returns the stored list itself, null until set, so edits through the result change this
     * user.
     */
    public List<String> getGreet() { return greet; }
    public boolean isHidden_card() { return hidden_card; }
    /**
     * Returns null when no diamond info was set, so a reader checks before touching amount.
     */
    public DiamondInfo getDiamond_info() { return diamond_info; }
    public String getChat_notice() { return chat_notice; }
    public int getAge() { return age; }
    public int getSex() { return sex; }
    public int getReal_person_status() { return real_person_status; }
    public String getDegree() { return degree; }
    public int getIdcard_auth() { return idcard_auth; }
    public String getInfo_text() { return info_text; }
    public String getDating() { return dating; }
    public String getDating_purpose() { return dating_purpose; }
    public String getCohabitation() { return cohabitation; }
    public String getLocation_description() { return location_description; }
    public String getAge_text() { return age_text; }
    public String getHeight_text() { return height_text; }
    /**
     * Only exactly 1 counts: a real_person_status of 0, 2 or any other value returns false.
     */
    public boolean isRealAuthPerson() { return real_person_status == 1; }
    /**
     * Same rule for idcard_auth: true only for the value 1, so an unset field (0) or 2 gives
     * false.
     */
    public boolean isAuthIdCard() { return idcard_auth == 1; }
    public String getCover_video_url() { return cover_video_url; }
    /**
     * Boolean fields default to false, so these report not hidden and not shown until the fields
     * are set.
     */
    public boolean isHiddenFraction() { return hidden_fraction; }
    public boolean isHiddenGift() { return hidden_gift; }
    public boolean isHiddenMyGuard() { return hidden_my_guard; }
    public boolean isShowCupidEve() { return show_cupid_eve; }
    public boolean isShowCupidPull() { return show_cupid_pull; }
}
