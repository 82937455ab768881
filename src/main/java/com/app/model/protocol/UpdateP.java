/*
 * Extends BaseProtocol with a file URL, an int force_update and a manual-download flag.
 */
package com.app.model.protocol;

public class UpdateP extends BaseProtocol {
    public String file_url;
    public int force_update;
    public boolean isManualDownload;
}
