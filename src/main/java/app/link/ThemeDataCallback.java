/*
 * Receives the client theme response and decides whether a theme archive must be fetched. If the
 * app config turns zip use off, or the response has no theme file URL, it reports straight to the
 * wrapped callback. Otherwise it downloads and unzips the file into the Weex JS path and hands the
 * outcome to a ThemeUnzipListener, which reads router, callback and refresh from this object.
 */
package app.link;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.util.WeexUtil;
import com.app.util.ZIP;

import app.api.ApiRoot;

public class ThemeDataCallback extends RequestDataCallback<ClientThemesP> {
    public final UrlRouter router;
    public final RequestDataCallback callback;
    public final boolean refresh;

    public ThemeDataCallback(UrlRouter router, RequestDataCallback callback, boolean refresh) {
        this.router = router;
        this.callback = callback;
        this.refresh = refresh;
    }

    @Override
    public void dataCallback(final ClientThemesP result) {
        boolean isUseZip = ApiRoot.defaultApi().getAppConfig().isUseZip();
        // With zip off but no callback, execution falls through, and the isUseZip test below then
        // skips the download.
        if (!isUseZip && callback != null) {
            callback.dataCallback(true);
            return;
        }
        // A null result counts as success; a non-null result without a file URL reports its own
        // isErrorNone() value.
        if (result == null || result.getClient_theme() == null || TextUtils.isEmpty(result.getClient_theme().getFile_url())) {
            boolean success = true;
            if (result != null) {
                success = result.isErrorNone();
            }
            if (callback != null) {
                callback.dataCallback(success);
            }
            return;
        }
        if (isUseZip && result.getClient_theme().getFile_url() != null && !result.getClient_theme().getFile_url().isEmpty()) {
            ZIP.downloadZipAndUnzip(refresh, result.getClient_theme().getFile_url()
                    , WeexUtil.getWeexJsPath(), new ThemeUnzipListener(this, result));
        }
    }
}
