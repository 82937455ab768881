/*
 * Declares a per-product URL store: lookup and update keyed by productId, two boolean flags per
 * URL, and a bulk save of ProtocolUrlB entries.
 */
package app.api;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public interface ProtocolUrlApi {

    /**
     * 获取链接
     */
    public String findUrl(String productId);


    /**
     * 设置连接
     */
    public void setUrl(String productId, String url, boolean isIgnorePattern);

    public void setUrlFlags(String productId, String url, boolean readOnly, boolean cookie);

    public void saveUrlList(List<ProtocolUrlB> list);

    public void openUrlWithFlag(String url, String title, boolean isReplacePage);

    public void openUrl(String url, String title, boolean isReplacePage, boolean isImmediate);

}
