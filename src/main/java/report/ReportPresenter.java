/*
 * Submits a user report with up to four images. submitReport takes a snapshot of the chosen media.
 * On a pool thread it copies each image into the cache, uploads the copy and deletes it. Back on
 * the main thread it either reports an upload failure or posts the report with the comma-joined
 * URLs. send reads userForm, so setUserForm must be called before a submit gets that far. The
 * progress shown at submit ends through requestDataFinish, both on upload failure and when the
 * server replies.
 */
package report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.UserForm;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiLocator;
import mvp.Presenter;
import thread.ThreadPools;

public class ReportPresenter extends Presenter {
    private final ReportView view;
    /**
     * Shared with ReportImageAdapter, which reads it and removes from it directly.
     */
    private final List<LocalMedia> selectedMedia = new ArrayList<>();
    private UserForm userForm;
    private int selectType;

    public ReportPresenter(ReportView view) {
        this.view = view;
    }

    @Override
    public ReportView getView() {
        return view;
    }

    public List<LocalMedia> getSelectedMedia() {
        return selectedMedia;
    }

    public int getMaxImageCount() {
        // Fixed at 4. ReportImageAdapter uses it to decide whether the add slot is shown.
        return 4;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void setUserForm(UserForm userForm) {
        this.userForm = userForm;
    }

    public void submitReport(final String content, final int type) {
        view.showProgress();
        // A copy, so the upload loop is unaffected by images the user adds or removes while it
        // runs.
        final List<LocalMedia> images = new ArrayList<>(selectedMedia);
        ThreadPools.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<String> urls = new ArrayList<>();
                for (LocalMedia media : images) {
                    // Each image is copied to a local file first, and that file path is what gets
                    // uploaded.
                    String path = copyToCache(media);
                    String url = ApiLocator.payment().uploadFile(path, "report");
                    new File(path).delete();
                    // Stops at the first empty URL; the remaining images are not tried.
                    if (TextUtils.isEmpty(url)) {
                        break;
                    }
                    urls.add(url);
                }
                // Null marks failure. For example, with 3 images where the second fails, only 1
                // URL is collected, and 1 ≠ 3. With no images both sizes are 0, so an empty string
                // is sent.
                final String joined = urls.size() == images.size() ? TextUtils.join(",", urls) : null;
                // The view is touched only on the main thread, so the outcome is posted through
                // the main handler.
                ThreadPools.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (joined == null) {
                            view.requestDataFinish();
                            view.showToast("图片上传失败");
                        } else {
                            send(content, type, joined);
                        }
                    }
                });
            }
        });
    }

    private static String copyToCache(LocalMedia media) {
        Context context = RuntimeData.getInstance().getContext();
        // nanoTime in the name keeps successive copies apart within the cache directory.
        File file = new File(context.getCacheDir(), "report_" + System.nanoTime());
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getPath()));
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // Any open, read or write error gives an empty path instead of the file's path.
            return "";
        }
        return file.getPath();
    }

    private void send(String content, int type, String images) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("user_id", String.valueOf(userForm.userid)));
        params.add(new NameValuePair("content", content));
        params.add(new NameValuePair("type", String.valueOf(type)));
        params.add(new NameValuePair("image_urls", images));
        // Posts to the report-creation endpoint: the id from userForm, the text, the numeric type
        // and the joined URLs.
        HTTPCaller.Instance().post(GeneralResultP.class, RuntimeData.getInstance().getURL("/api/reports/create"), params, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP reply) {
                // Progress ends before the reply is checked, so it also ends for a rejected reply.
                // Only an error-free reply closes the page.
                view.requestDataFinish();
                if (checkCallbackData(reply, true)) {
                    if (reply.isErrorNone()) {
                        view.closePage();
                    } else {
                        view.showToast(reply.getError_reason());
                    }
                }
            }
        });
    }
}
