/*
 * Serializable holder for an image's big, preview and local URLs, a size string and a
 * file_oss_url; only the big, preview and file_oss URLs have getters.
 */
package com.app.model.protocol.bean;

public class Image implements java.io.Serializable {
    public String big_url;
    public String preview_url;
    public String local_url;
    /**
     * size is kept as a String, so any numeric use needs parsing by whoever reads it.
     */
    public String size;
    public String file_oss_url;

    public void setBig_url(String big_url) { this.big_url = big_url; }
    public String getBig_url() { return big_url; }
    public void setPreview_url(String preview_url) { this.preview_url = preview_url; }
    public String getPreview_url() { return preview_url; }
    /**
     * local_url and size are set-only; their values are read through the public fields.
     */
    public void setLocal_url(String local_url) { this.local_url = local_url; }
    public void setSize(String size) { this.size = size; }
    public void setFile_oss_url(String file_oss_url) { this.file_oss_url = file_oss_url; }
    public String getFile_oss_url() { return file_oss_url; }
}
