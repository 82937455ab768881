/*
 * Extends BaseProtocol with a group chat's int id, name, poster URL, system notice, int role,
 * top_price_text and two User references, charm_user and fortune_user. id and name can only be set
 * through methods, while the other fields have both getters and setters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class GroupChat extends BaseProtocol {
    public int id;
    public String name;
    public String poster_url;
    public String system_notice;
    /**
     * role is a raw int with no check methods here, and reads 0 until set.
     */
    public int role;
    public String top_price_text;
    public User charm_user;
    public User fortune_user;

    /**
     * id and name have setters but no getters, so reads go through the public fields.
     */
    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public String getPoster_url() { return poster_url; }
    public void setPoster_url(String poster_url) { this.poster_url = poster_url; }
    public String getSystem_notice() { return system_notice; }
    public void setSystem_notice(String system_notice) { this.system_notice = system_notice; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public String getTop_price_text() { return top_price_text; }
    public void setTop_price_text(String top_price_text) { this.top_price_text = top_price_text; }
    public User getCharm_user() { return charm_user; }
    /**
     * The User is stored as the given reference, not copied, so later changes to that object show
     * here too.
     */
    public void setCharm_user(User charm_user) { this.charm_user = charm_user; }
    public User getFortune_user() { return fortune_user; }
    public void setFortune_user(User fortune_user) { this.fortune_user = fortune_user; }
}
