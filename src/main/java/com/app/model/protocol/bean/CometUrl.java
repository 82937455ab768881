/*
 * Extends BaseProtocol with a single ws_client_url string and its getter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class CometUrl extends BaseProtocol {
    public String ws_client_url;

    public String getWs_client_url() { return ws_client_url; }
}
