/*
 * A serializable description of one download: its source url, an optional file name and title, two
 * flags, and filePath, which DownloadManager fills in.
 */
package download;

import java.io.Serializable;

public class DownloadTask implements Serializable {
    public String url;
    public String fileName;
    public String title;
    /**
     * Written by DownloadManager only after the copy succeeds.
     */
    public String filePath;
    public boolean showNotification;
    public boolean autoInstall;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public String getFilePath() {
        return filePath;
    }
}
