package com.garvetix.applibs.vo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.garvetix.applib.R;
import com.garvetix.applibs.loadsir.callback.CallBackType;

/**
 * Page that shows a web page: getShowWeb() (by default the view with id web) is set up with
 * JavaScript on, and its page events are handed to the methods below; showWeb then loads it.
 * A page that names no layout gets a plain content view holding the WebView web.
 */
public abstract class CustomWebFragment extends CustomFragment {

    private WebView web;
    /** Whether the web view is paused and resumed with the page. */
    private boolean showResume = false;
    /** Whether the current main page load failed and its empty page is shown. */
    private boolean loadError = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getMView() == null && getLayoutId() <= 0) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            WebView wv = new WebView(inflater.getContext());
            wv.setId(R.id.web);
            root.addView(wv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            setMView(root);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public WebView getShowWeb() {
        View root = getMView();
        return root != null ? root.findViewById(R.id.web) : null;
    }

    public WebView getWeb() {
        return web;
    }

    public boolean isShowResume() {
        return showResume;
    }

    public void setShowResume(boolean showResume) {
        this.showResume = showResume;
    }

    /** Loads the page into wv; called once the web view is set up. */
    public abstract void showWeb(WebView wv);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        super.initView();
        if (web != null) return;
        web = getShowWeb();
        if (web == null) return;
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setUserAgent(settings);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) onReceivedErrored(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoadingImpl(view, request, request.getUrl().toString());
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                onProgressChang(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return onJsAlerted(view, url, message, result);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                return onShowFileChooserImpl(webView, filePathCallback, fileChooserParams);
            }
        });
        showWeb(web);
    }

    public void setUserAgent(WebSettings webSettings) {
    }

    public void pageFinished(WebView view, String url) {
        refreshComplete();
        if (!loadError) showView(CallBackType.SUCCESS);
    }

    public void onReceivedErrored(WebView view) {
        refreshComplete();
        loadError = true;
        showView(CallBackType.EMPTY);
    }

    public void onProgressChang(WebView view, int newProgress) {
    }

    /** True when the page handled the alert itself. */
    public boolean onJsAlerted(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /** A page's own handling of a url and its query parameters. */
    public void dealurl(String url, java.util.Map<String, String> url_para) {
    }

    /** True when the page opens url itself; false lets the web view load it. */
    public boolean shouldOverrideUrlLoadingImpl(WebView view, WebResourceRequest request, String url) {
        return false;
    }

    /** True when the page answers callback itself. */
    public boolean onShowFileChooserImpl(WebView webView, ValueCallback<Uri[]> callback,
                                         WebChromeClient.FileChooserParams params) {
        return false;
    }

    /** Hides the web page's own title bar (its header elements): the app shows the title. */
    public void notShowTitleBar(WebView view) {
        if (view != null) {
            view.evaluateJavascript("(function(){var h=document.getElementsByTagName('header');"
                    + "for(var i=0;i<h.length;i++){h[i].style.display='none';}})()", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showResume && web != null) web.onResume();
    }

    @Override
    public void onPause() {
        if (showResume && web != null) web.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (web != null) {
            web.stopLoading();
            web.destroy();
            web = null;
        }
        super.onDestroy();
    }
}
