/*
 * Carries a type string plus title, content, sid, an int user id and three nested payloads: a
 * TipPopup, a RedBaoInfo and a GuardInfo. Each is* method compares type to one distinct literal,
 * so at most one of them returns true for a given instance, and none do when type is null or
 * matches no literal. The getters return fields as stored, without checking them against type.
 */
package com.app.model.protocol.bean;

public class InterAction {
    public String type;
    public String title;
    public String content;
    public String sid;
    public int user_id;
    public TipPopup tip_popup;
    public RedBaoInfo red_packet;
    public GuardInfo guard_popup;

    /**
     * Each test calls literal.equals(type), so a null type returns false instead of throwing.
     */
    public boolean isDailyBonus() { return "daily_bonus".equals(type); }
    /**
     * Matching is exact, not by prefix or suffix: a type of "vip_daily_bonus" makes only this
     * method true, not isDailyBonus.
     */
    public boolean isVipDailyBonus() { return "vip_daily_bonus".equals(type); }
    public boolean isTodayFate() { return "today_fate".equals(type); }
    public boolean isBlockLogin() { return "block_login".equals(type); }
    public boolean isNewUserReward() { return "new_user_reward".equals(type); }
    public boolean isChatMatch() { return "chat_match".equals(type); }
    public boolean isGroupChat() { return "group_chat".equals(type); }
    public boolean isAudioSpeed() { return "audio_speed".equals(type); }
    public boolean isGroupNight() { return "group_night".equals(type); }
    public boolean isExchangeWx() { return "exchange_wx".equals(type); }
    public boolean isCertification() { return "certification".equals(type); }
    public boolean isTask() { return "task".equals(type); }
    public boolean isDialogPopup() { return "dialog_popup".equals(type); }
    public boolean isRewardPopup() { return "reward_popup".equals(type); }
    public boolean isGrowthLevelPopup() { return "growth_level_popup".equals(type); }
    /**
     * type and payload are separate fields, so a "red_packet" type does not guarantee that
     * getRed_packet returns non-null.
     */
    public boolean isRedPacket() { return "red_packet".equals(type); }
    /**
     * Likewise, a "guard_popup" type does not guarantee that guard_popup was filled;
     * getGuard_popup can still return null.
     */
    public boolean isGuardPopup() { return "guard_popup".equals(type); }
    public boolean isRechangePopup() { return "recharge_popup".equals(type); }
    public boolean isFreePopup() { return "free_popup".equals(type); }
    public boolean isLevelPopup() { return "level_popup".equals(type); }
    public boolean isMakeMoney() { return "make_money".equals(type); }
    public boolean isCommonPopup() { return "common_popup".equals(type); }
    /**
     * "again" and "again_video" are distinct values: "again_video" makes isAgain false and
     * isAgainVideo true.
     */
    public boolean isAgain() { return "again".equals(type); }
    public boolean isAgainVideo() { return "again_video".equals(type); }
    /**
     * "new_user" and "new_user_reward" each make only their own method true, since equals compares
     * whole strings.
     */
    public boolean isNewUser() { return "new_user".equals(type); }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getSid() { return sid; }
    /**
     * user_id is an int, unlike the string sid, and reads 0 when never set.
     */
    public int getUser_id() { return user_id; }
    public TipPopup getTip_popup() { return tip_popup; }
    public RedBaoInfo getRed_packet() { return red_packet; }
    public GuardInfo getGuard_popup() { return guard_popup; }
}
