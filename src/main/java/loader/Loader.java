/*
 * Unzips a local zip file into the Weex script folder by passing it to the ZIP helper as a file
 * URI, and only logs whether this succeeded.
 */
package loader;

import com.app.util.MLog;
import com.app.util.WeexUtil;
import com.app.util.ZIP;

import java.io.File;

public class Loader {

    public void downloadFromZip(String filePath) {
        ZIP.downloadZipAndUnzip(false, new File(filePath).toURI().toString(), WeexUtil.getWeexJsPath(), new ZIP.IUnZipListener() {
            @Override
            public void failed() {
                MLog.e("loader", "unzip failed: " + filePath);
            }

            @Override
            public void success(String zipPath) {
                MLog.d("loader", "unzipped to " + zipPath);
            }
        });
    }
}
