/*
 * Holds one gift event for display. Its sender and gift details are fixed, while callers change
 * its count, combo count, star level, update time and its exiting and combo-finished flags through
 * setters. Combo count starts at 1, giftNum comes from the constructor, and the other mutable
 * values start at zero or false.
 */
package model;

public class GiftAnimationItem {
    private final String nickname;
    private final String avatar;
    private final int senderId;
    private final String giftId;
    private final String giftName;
    private final String giftImage;
    private final String svgaName;
    private final boolean highlighted;
    private int giftNum;
    /**
     * Starts at 1 rather than 0.
     */
    private int comboCount = 1;
    private int starLevel;
    private long updateTime;
    private boolean exiting;
    private boolean comboFinished;

    public GiftAnimationItem(String nickname, String avatar, int senderId, int receiverId, String giftName, String giftImage,
                             String svgaName, int giftNum, String content, boolean special, boolean highlighted) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.senderId = senderId;
        // giftId is filled from giftName, so items for gifts with the same name share an id.
        this.giftId = giftName;
        this.giftName = giftName;
        this.giftImage = giftImage;
        this.svgaName = svgaName;
        this.giftNum = giftNum;
        this.highlighted = highlighted;
    }

    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public int getSenderId() { return senderId; }
    public String getGiftId() { return giftId; }
    public String getGiftName() { return giftName; }
    public String getGiftImage() { return giftImage; }
    public String getSvgaName() { return svgaName; }
    public boolean isHighlighted() { return highlighted; }
    public int getGiftNum() { return giftNum; }
    /**
     * Named setNum, though it writes giftNum.
     */
    public void setNum(int giftNum) { this.giftNum = giftNum; }
    public int getComboCount() { return comboCount; }
    public void setComboCount(int comboCount) { this.comboCount = comboCount; }
    public int getStarLevel() { return starLevel; }
    public void setStarLevel(int starLevel) { this.starLevel = starLevel; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public boolean isExiting() { return exiting; }
    public void setExiting(boolean exiting) { this.exiting = exiting; }
    public boolean isComboFinished() { return comboFinished; }
    public void setComboFinished(boolean comboFinished) { this.comboFinished = comboFinished; }
}
