/*
 * Response carrying the client theme, a file url and a version_code held in a Serializable nested
 * class.
 */
package com.app.model.protocol;

public class ClientThemesP extends BaseProtocol {
    public ClientTheme client_theme;

    public static class ClientTheme implements java.io.Serializable {
        public String file_url;
        public int version_code;

        public String getFile_url() { return file_url; }
        public int getVersion_code() { return version_code; }
    }

    public ClientTheme getClient_theme() { return client_theme; }
}
