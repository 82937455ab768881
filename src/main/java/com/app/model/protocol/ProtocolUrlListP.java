/*
 * Extends BaseProtocol with one list of ProtocolUrlB entries, null until assigned.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public class ProtocolUrlListP extends BaseProtocol {
    public List<ProtocolUrlB> protocol_urls;
}
