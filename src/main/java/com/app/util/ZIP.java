/*
 * Downloads a zip from a URL on a new thread and extracts it into a folder. The result is reported
 * to IUnZipListener on that background thread.
 */
package com.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIP {

    public interface IUnZipListener {
        void failed();

        void success(String zipPath);
    }

    /**
     * Any failure, from opening the URL to writing a file, calls failed and skips success; success
     * receives the unzip path.
     */
    public static void downloadZipAndUnzip(boolean refresh, final String fileUrl, final String unzipPath, final IUnZipListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    unzip(new URL(fileUrl).openStream(), new File(unzipPath));
                } catch (Exception e) {
                    MLog.e("ZIP", "download " + fileUrl + " failed: " + e);
                    listener.failed();
                    return;
                }
                listener.success(unzipPath);
            }
        }).start();
    }

    /**
     * Streams each entry through one 8 KB buffer into files under dir.
     */
    private static void unzip(InputStream in, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buf = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // An entry whose canonical path lands outside dir, e.g. ../x, aborts the whole
                // extraction; the trailing separator on root keeps a sibling folder such as dir2
                // from matching.
                if (!file.getCanonicalPath().startsWith(root)) throw new IOException("entry outside target: " + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive may list files without separate
                // directory entries.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
        }
    }
}
