package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.app.activity.SimpleCoreActivity;
import com.app.util.WeexUtil;

import app.api.ApiRoot;
import page.PageCallback;

public class WebViewDialogFragment extends DialogFragment {
    public PageCallback callback;

    public static WebViewDialogFragment newInstance(String url) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = getArguments().getString("url");
        String path = url.replace("popup://", "");
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // The host must be a SimpleCoreActivity, or this cast throws ClassCastException.
        SimpleCoreActivity activity = (SimpleCoreActivity) requireActivity();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                activity.hideProgress();
            }
        });
        webView.loadUrl(WeexUtil.hasDomainName(url) ? "http://" + path : ApiRoot.defaultApi().getCachedString(path));
        return webView;
    }
}
