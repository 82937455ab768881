/*
 * Extends BaseProtocol with a model string, an untyped messages value and a report URL; since
 * messages is an Object, a reader must cast it to use it as anything narrower.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class MessageP extends BaseProtocol {
    public String model;
    public Object messages;
    public String report_url;

    public String getModel() { return model; }
    public Object getMessages() { return messages; }
    public String getReport_url() { return report_url; }
}
