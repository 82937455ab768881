/*
 * Extends BaseProtocol with a gift's sender and receiver User references, name, image_url and
 * svga_url, count, text, type and highlight flag, all exposed through read-only getters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Gift extends BaseProtocol {
    public User sender;
    public User receiver;
    public String name;
    public String image_url;
    public String svga_url;
    /**
     * num is an int and reads 0 when never set, so a zero count and an absent count look the same.
     */
    public int num;
    public String content;
    public String type;
    public boolean highlight;

    public User getSender() { return sender; }
    public User getReceiver() { return receiver; }
    public String getName() { return name; }
    public String getImage_url() { return image_url; }
    public String getSvga_url() { return svga_url; }
    public int getNum() { return num; }
    public String getContent() { return content; }
    public String getType() { return type; }
    /**
     * Returns the stored flag, false by default; it is named with a get prefix, not is.
     */
    public boolean getHighlight() { return highlight; }
}
