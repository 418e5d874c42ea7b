package com.obrevex.h5.local;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Wraps the game's own WebViewClient: its callbacks still run, its scripts get the injection. */
public class AndroidWebClientProxy extends WebViewClient {

    private final WebViewClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AndroidWebClientProxy(WebViewClient client) {
        this.client = client != null ? client : new WebViewClient();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageFinished(view, url);
        H5Location.startInject(this, view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return client.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = DouLuoH5Api.shouldInterceptRequest(view, request);
        if (response != null) {
            return response;
        }
        return H5Location.modShouldInterceptRequest(request.getUrl().toString(), client.shouldInterceptRequest(view, request));
    }
}
