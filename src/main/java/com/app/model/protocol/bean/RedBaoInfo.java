/*
 * Extends BaseProtocol with an int status and a red_packet_id string, each with a getter; status
 * defaults to 0.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RedBaoInfo extends BaseProtocol {
    public int status;
    public String red_packet_id;

    public int getStatus() { return status; }
    public String getRed_packet_id() { return red_packet_id; }
}
